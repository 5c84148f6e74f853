package ir.elnofen.killcorona;

/**
 * What the game asks of the platform it runs on. The platform's launcher hands it in.
 */
public interface ActionResolver {
    /**
     * Called once the last level is cleared.
     */
    void showWinDialog();
}
