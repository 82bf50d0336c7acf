// Stand-in for the Lime engine's callback object, not the vendor's code: logs each call; tests and the example subclass it.
package org.haxe.lime;

import android.util.Log;

public class HaxeObject {

    public HaxeObject() {
    }

    public Object call2(String function, Object arg0, Object arg1) {
        Log.i("HaxeObject", function + "(" + arg0 + ", " + arg1 + ")");
        return null;
    }
}
