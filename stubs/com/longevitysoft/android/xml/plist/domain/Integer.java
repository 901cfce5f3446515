// Stand-in for com.longevitysoft.android.xml.plist.domain.Integer: a plist <integer/>.
package com.longevitysoft.android.xml.plist.domain;

public class Integer extends PListObject {
}
