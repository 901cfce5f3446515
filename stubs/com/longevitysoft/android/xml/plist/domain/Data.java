// Stand-in for com.longevitysoft.android.xml.plist.domain.Data: a plist <data/>.
package com.longevitysoft.android.xml.plist.domain;

public class Data extends PListObject {
}
