package solrevo.dasadsgnatr.dasonphto.casop_interfaces;

/** A sticker chosen in a sticker list. */
public interface CASOP_GetSnapListener {
    void onSnapFilter(String path, String mode, String s);
}
