// Stand-in of the host platform (kd.bos form framework), just enough to run the plug-ins.
package kd.bos.form.container;

import kd.bos.form.control.Control;

public class Container extends Control {

    public Container(String key) {
        super(key);
    }
}
