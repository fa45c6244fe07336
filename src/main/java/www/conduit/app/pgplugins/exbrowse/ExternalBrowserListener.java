package www.conduit.app.pgplugins.exbrowse;

/**
 * Told when the user comes back from an external link. ConduitMainAct calls it on every resume
 * with a null url and closed set to true.
 */
public interface ExternalBrowserListener {

	void onLinkClosed(String url, boolean closed);
}
