package app.dispatch;

import e.a.a_2;
import e.a.b_2;

/**
 * The marker argument is ignored. HandlerContext passes null.
 */
public abstract class c_2 extends b_2 implements a_2 {
    public c_2(d.c.b.a_2 marker) {
    }
}
