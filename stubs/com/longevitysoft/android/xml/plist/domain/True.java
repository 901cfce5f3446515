// Stand-in for com.longevitysoft.android.xml.plist.domain.True: a plist <true/>.
package com.longevitysoft.android.xml.plist.domain;

public class True extends PListObject {
}
