package unnamed;

/**
 * Gets ItemEvent(request, 1) when a request starts and ItemEvent(request, 4) when it ends
 * (Network.getListener()).
 */
public interface NetListener {
    void onEvent(ItemEvent event);
}
