package app.lorvilor.format;

///////////////////////////////////////////////////////////
// An "atom" box, holding either data or child boxes
///////////////////////////////////////////////////////////
public class AtomBox {
    public int size;       ///< 32 bit size of the box, included size and fourcc bytes
    public int type;       ///< 32 bit 'fourcc' integer containing box type
    public byte[] data;    ///< the data block for data box types (if not a container box)
    public AtomBox[] children; ///< array of child boxes (if a container box)
    public byte version;   ///< version byte included in some boxes
    public int flags;      ///< 24 bit set of flags, included in some boxes

    /**
     * Plain box: 8 header bytes and no version or flags fields.
     */
    public AtomBox(String fourCC) {
        this.size = 8;
        this.type = fourCcToInt(fourCC);
        this.data = null;
        this.children = null;
        // (byte) 0xFF is -1; every version >= 0 check treats it as "no version/flags bytes".
        this.version = (byte) 0xFF;
        this.flags = 0x000000;
    }

    /**
     * Full box: 12 = 8 header bytes + 1 version byte + 3 flag bytes. Versions 0x80-0xFF are
     * negative as bytes, so updateSize and toBytes treat them as no version.
     */
    public AtomBox(String fourCC, byte version, int flags) {
        size = 12;
        this.type = fourCcToInt(fourCC);
        this.data = null;
        this.children = null;
        this.version = version;
        this.flags = flags;
    }

    //' PUBLIC FUNCTIONS -----------------------------------

    ///////////////////////////////////////////////////////////
    // Add a child AtomBox (or derived object) to this box
    ///////////////////////////////////////////////////////////
    public boolean addChild(AtomBox child) {
        // A null child, or a box that already holds data, is rejected.
        if ((data != null) || (child == null)) {
            //can't-have both children and data
            return false;
        }

        int childCount = 1;
        if (children != null) {
            childCount += children.length;
        }
        // The array grows by one per add; insertion order is the order toBytes writes.
        AtomBox[] newChildren = new AtomBox[childCount];
        if (children != null) {
            System.arraycopy(children, 0, newChildren, 0, children.length);
        }
        newChildren[newChildren.length - 1] = child;
        children = newChildren;

        // Only this box's size is recomputed. A parent already holding this box keeps its old
        // size, so finish a child before adding it.
        updateSize();

        return true;
    }

    ///////////////////////////////////////////////////////////
    // Return a region of bytes corresponding to this box
    ///////////////////////////////////////////////////////////
    public byte[] toBytes() {
        // Buffer length comes from size, which must match the contents or the copies below
        // overflow or leave zeros.
        byte[] result = new byte[size];

        //frame size
        result[0] = (byte) ((size >> 24) & 0xFF);
        result[1] = (byte) ((size >> 16) & 0xFF);
        result[2] = (byte) ((size >> 8) & 0xFF);
        result[3] = (byte) (size & 0xFF);

        //fourCC code
        result[4] = (byte) ((type >> 24) & 0xFF);
        result[5] = (byte) ((type >> 16) & 0xFF);
        result[6] = (byte) ((type >> 8) & 0xFF);
        result[7] = (byte) (type & 0xFF);

        int byteIdx = 8;
        if (version >= 0) {
            //version byte and 3 flags bytes
            result[byteIdx] = version;
            result[byteIdx + 1] = (byte) ((flags >> 16) & 0xFF);
            result[byteIdx + 2] = (byte) ((flags >> 8) & 0xFF);
            result[byteIdx + 3] = (byte) (flags & 0xFF);
            byteIdx += 4;
        }

        //frame data or children boxes
        if (data != null) {
            System.arraycopy(data, 0, result, byteIdx, data.length);
        } else if (children != null) {
            byte[] fromChild;
            for (AtomBox curChild : children) {
                fromChild = curChild.toBytes();
                System.arraycopy(fromChild, 0, result, byteIdx, fromChild.length);
                byteIdx += fromChild.length;
            }
        }

        return result;
    }

    ///////////////////////////////////////////////////////////
    // Return the first matching child with a given path
    // Paths are given as a series of dot separated fourCC
    // box identifiers, ie. "moov.trak.mdia"
    ///////////////////////////////////////////////////////////
    public AtomBox findChild(String path) {
        if (children != null) {
            //split the path up to its first child and remaining subpath
            String[] splitPath = path.split("\\.", 2);
            //find which child has this key
            for (AtomBox curChild : children) {
                // Only the first child of a matching type is searched. If its subpath fails, the
                // result is null and later siblings of that type are not tried.
                if (curChild.getType().equals(splitPath[0])) {
                    if (splitPath.length == 1) {
                        //if there is no subpath, return success
                        return curChild;
                    } else {
                        //recursively take the first entry in the subpath
                        return curChild.findChild(splitPath[1]);
                    }
                }
            }
        }
        return null;
    }

    ///////////////////////////////////////////////////////////
    // Get the box data, null if have children instead
    ///////////////////////////////////////////////////////////
    public byte[] getData() {
        return data;
    }

    ///////////////////////////////////////////////////////////
    // Get the box size (reported by size field)
    ///////////////////////////////////////////////////////////
    public int getSize() {
        return size;
    }

    ///////////////////////////////////////////////////////////
    // Get a fourCC string representation of the box
    ///////////////////////////////////////////////////////////
    public String getType() {
        String result = "";
        // (char) (byte) sign-extends bytes of 0x80 and above to U+FF80-U+FFFF, so only ASCII codes
        // round-trip.
        result += (char) (byte) ((type >> 24) & 0xFF);
        result += (char) (byte) ((type >> 16) & 0xFF);
        result += (char) (byte) ((type >> 8) & 0xFF);
        result += (char) (byte) (type & 0xFF);
        return result;
    }

    ///////////////////////////////////////////////////////////
    // Set the box data (if a data container)
    ///////////////////////////////////////////////////////////
    public boolean setData(byte[] data) {
        // Rejected if the box has children or data is null. Existing data may be replaced.
        if ((children != null) || (data == null)) {
            return false;
        }
        this.data = data;
        updateSize();
        return true;
    }

    //' HELPER FUNCTIONS -----------------------------------

    ///////////////////////////////////////////////////////////
    // Convert a fourCC string to the integer representation
    ///////////////////////////////////////////////////////////
    public final int fourCcToInt(String fourCc) {
        int result = 0x00000000;
        for (int i = 0; i < 4; i++) {
            // Needs at least 4 chars and expects ASCII; a char of 0x80 and above becomes a
            // negative byte whose sign bits spill into the other bytes. "moov" gives 0x6D6F6F76.
            result |= ((byte) fourCc.charAt(i)) << ((3 - i) * 8);
        }
        return result;
    }

    ///////////////////////////////////////////////////////////
    // Update size value of this box
    // May be called many times when children are added
    ///////////////////////////////////////////////////////////
    public final void updateSize() {
        int newSize;
        if (version >= 0) {
            //version byte + 3 flag bytes = 4 bytes extra
            newSize = 12;
        } else {
            //no version and flags
            newSize = 8;
        }
        if (data != null) {
            //if there is data, size is just its size
            newSize += data.length;
        } else if (children != null) {
            //if there are children, size is sum of children sizes
            for (AtomBox curChild : children) {
                // Uses each child's stored size, which is not recomputed here.
                newSize += curChild.getSize();
            }
        }

        size = newSize;
    }

    //' AUXILIARY FUNCTIONS --------------------------------

    ///////////////////////////////////////////////////////////
    // Convert box to string for debugging
    ///////////////////////////////////////////////////////////
    public String toString() {
        String result = "";
        int perRow = 8;
        byte[] bytes = this.toBytes();
        for (int i = 0; i < bytes.length; i++) {
            // Starts a new row every 8 bytes; the last byte has no comma.
            if ((i % perRow == 0) && (i > 0)) {
                result += "\n";
            }
            result += String.format("0x%02X", bytes[i]);
            if (i < bytes.length - 1) {
                result += ",";
                if (i % perRow < perRow - 1) {
                    result += " ";
                }
            }
        }
        result += "\n";
        return result;
    }
}
