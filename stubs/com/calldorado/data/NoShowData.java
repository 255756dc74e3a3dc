// Stand-in for the caller-ID SDK's server list of numbers that get no after-call screen.
package com.calldorado.data;

import java.util.ArrayList;
import java.util.List;

public class NoShowData {

    private final List<String> noShowNumbers = new ArrayList<>();

    public List<String> getNoShowNumbers() {
        return noShowNumbers;
    }
}
