// Stand-in for com.longevitysoft.android.xml.plist.domain.PListObject: one plist element and its
// value; the subclasses tell the element's type.
package com.longevitysoft.android.xml.plist.domain;

public class PListObject {
    public Object value;

    public Object getValue() {
        return value;
    }
}
