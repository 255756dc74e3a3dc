// Stand-in for the caller-ID SDK's guide entry (no registry serves the SDK): the guide's name,
// the kind of view it shows in and its text.
package app.calls;

import com.calldorado.android.ui.CallerIdActivity;

public class GuideItem {

    private String name;
    private CallerIdActivity.kXt viewType;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CallerIdActivity.kXt getViewType() {
        return viewType;
    }

    public void setViewType(CallerIdActivity.kXt viewType) {
        this.viewType = viewType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
