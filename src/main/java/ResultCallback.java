/**
 * Handed to GameShopCanvas.open by its caller, and told whether the charge point was bought.
 */
public interface ResultCallback {
    /**
     * This gets true only when the charge point was bought.
     */
    void onResult(boolean bought);
}
