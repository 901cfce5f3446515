// Stand-in for com.longevitysoft.android.xml.plist.domain.Date: a plist <date>.
package com.longevitysoft.android.xml.plist.domain;

public class Date extends PListObject {
    @Override
    public java.util.Date getValue() {
        return (java.util.Date) value;
    }
}
