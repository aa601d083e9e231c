package com.dianping.atlas.judas;

public final class R {

    public static final class id {
        public static final int atlas_judas_gawrapper = 0x7f100004;
    }

    public static final class styleable {
        public static final int JudasGA_elementId = 0;
        public static final int[] JudasGA = {0x7f0100f6};
    }

    public static final class attr {
        public static final int elementId = 0x7f0100f6;
    }
}
