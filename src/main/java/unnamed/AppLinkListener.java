package unnamed;

/**
 * Receives link URIs raised by notices.
 */
public interface AppLinkListener {
    /**
     * event handlling for link
     */
    public void onAppLink(String uri);
}
