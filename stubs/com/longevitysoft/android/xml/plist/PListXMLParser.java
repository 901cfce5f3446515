// Stand-in for the plist parser of com.longevitysoft.android:android-plist-parser (not served by a
// registry): the called members only, handing the parsing to the served com.googlecode.plist:dd-plist.
package com.longevitysoft.android.xml.plist;

import com.dd.plist.NSArray;
import com.dd.plist.NSData;
import com.dd.plist.NSDate;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Data;
import com.longevitysoft.android.xml.plist.domain.Date;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.False;
import com.longevitysoft.android.xml.plist.domain.Integer;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.Real;
import com.longevitysoft.android.xml.plist.domain.True;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PListXMLParser {
    PListXMLHandler handler;

    public void setHandler(PListXMLHandler handler) {
        this.handler = handler;
    }

    public PListXMLHandler getHandler() {
        return handler;
    }

    public void parse(InputStream is) throws IOException {
        try {
            // dd-plist's PropertyListParser also reads binary and ASCII plists, so this stub
            // accepts input that the library's SAX-based XML parser cannot read.
            handler.plist = new PList(convert(PropertyListParser.parse(is)));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static PListObject convert(NSObject o) {
        PListObject p = new PListObject();
        if (o instanceof NSDictionary) {
            Map<String, PListObject> map = new HashMap<>();
            for (Map.Entry<String, NSObject> e : ((NSDictionary) o).entrySet()) {
                map.put(e.getKey(), convert(e.getValue()));
            }
            p = new Dict();
            p.value = map;
        } else if (o instanceof NSArray) {
            List<PListObject> list = new ArrayList<>();
            for (NSObject item : ((NSArray) o).getArray()) {
                list.add(convert(item));
            }
            p = new Array();
            p.value = list;
        } else if (o instanceof NSNumber) {
            NSNumber n = (NSNumber) o;
            if (n.type() == NSNumber.BOOLEAN) {
                p = n.boolValue() ? new True() : new False();
                p.value = n.boolValue();
            } else if (n.type() == NSNumber.INTEGER) {
                p = new Integer();
                p.value = n.longValue();
            } else {
                p = new Real();
                p.value = n.doubleValue();
            }
        } else if (o instanceof NSString) {
            p = new com.longevitysoft.android.xml.plist.domain.String();
            p.value = ((NSString) o).getContent();
        } else if (o instanceof NSDate) {
            p = new Date();
            p.value = ((NSDate) o).getDate();
        } else if (o instanceof NSData) {
            p = new Data();
            p.value = ((NSData) o).bytes();
        }
        return p;
    }
}
