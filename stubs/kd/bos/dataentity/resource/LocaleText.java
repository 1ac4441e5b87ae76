// Stand-in of the host platform (kd.bos data and ORM), just enough to run the plug-ins.
package kd.bos.dataentity.resource;

/**
 * A multilingual text; this stand-in knows one language.
 */
public class LocaleText {

    private final String text;

    public LocaleText(String text) {
        this.text = text;
    }

    public String loadKDString() {
        return text;
    }
}
