package ir.elnofen.killcorona.tools;

/**
 * A plain text asset, loaded by TextLoader.
 */
public class Text {
    private final String string;

    public Text(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }
}
