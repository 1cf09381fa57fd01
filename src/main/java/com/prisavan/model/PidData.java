package com.prisavan.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The PID_DATA XML the RD service returns from a capture. Only the Resp element's error code and
 * text are read; the other elements (DeviceInfo, Skey, Hmac, Data) are skipped.
 */
@Root(name = "PidData", strict = false)
public class PidData {
    @Element(name = "Resp", required = false)
    public Resp _Resp;

    @Root(name = "Resp", strict = false)
    public static class Resp {
        @Attribute(name = "errCode", required = false)
        public String errCode;
        @Attribute(name = "errInfo", required = false)
        public String errInfo;
    }
}
