// Stand-in for com.longevitysoft.android.xml.plist.domain.Array: a plist <array>.
package com.longevitysoft.android.xml.plist.domain;

import java.util.List;

public class Array extends PListObject {
    @SuppressWarnings("unchecked")
    private List<PListObject> list() {
        return (List<PListObject>) value;
    }

    public int size() {
        return list().size();
    }

    public PListObject get(int index) {
        return list().get(index);
    }
}
