package solrevo.dasadsgnatr.dasonphto.casop_interfaces;

import solrevo.dasadsgnatr.dasonphto.casop_adapter.CASOP_MyCreationAdapter;

/** Binds the selection state of one My Creations row. */
public interface CASOP_Select {
    void SelectAll(CASOP_MyCreationAdapter.MyCreationViewHolder holder, int position);
}
