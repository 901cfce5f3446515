// Stand-in for com.longevitysoft.android.xml.plist.domain.PList: the parsed plist's root.
package com.longevitysoft.android.xml.plist.domain;

public class PList {
    PListObject root;

    public PList(PListObject root) {
        this.root = root;
    }

    public PListObject getRootElement() {
        return root;
    }
}
