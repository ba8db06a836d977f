package cc.meltavik.modernhud.client;

import cc.meltavik.modernhud.support.TestHost;
import org.junit.jupiter.api.Test;

class I6ProbeTest {
    @Test
    void dump() {
        TestHost.boot();
        TestHost.frame().forEach(System.out::println);
    }
}
