// Stand-in of the host platform (kd.bos form framework), just enough to run the plug-ins.
package kd.bos.form.control;

public class Control {

    private final String key;

    public Control(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
