package solrevo.dasadsgnatr.dasonphto.casop_interfaces;

/** The crop screen has a sticker ready for the logo maker. */
public interface CASOP_OnSetImageSticker {
    void ongetSticker();
}
