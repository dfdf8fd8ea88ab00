/*
 * Carries the server's strategy as four tagged fields, with the module entries encoded as nested
 * ModuleStrategy structs.
 */
package com.tencent.beacon.pack;

import java.util.ArrayList;
import java.util.Map;

/** The server's strategy: upload URL, query interval (minutes), modules and cloud params. */
public final class CommonStrategy extends AbstractJceStruct {
    public String url = "";
    public int queryInterval;
    public ArrayList<ModuleStrategy> moduleList;
    public Map<String, String> cloudParas;

    @Override
    public void writeTo(PackageOutputStream out) {
        out.write(url, 0);
        out.write(queryInterval, 1);
        out.writeStructs(moduleList, 2);
        out.write(cloudParas, 3);
    }

    @Override
    public void readFrom(PackageInputStream in) {
        url = in.read(url, 0);
        queryInterval = in.read(queryInterval, 1);
        // ModuleStrategy::new builds each list element fresh. When tag 2 is absent the current
        // list, possibly null, is kept, because every field's present value serves as its default.
        moduleList = in.readStructs(moduleList, 2, ModuleStrategy::new);
        cloudParas = in.readMap(cloudParas, 3);
    }
}
