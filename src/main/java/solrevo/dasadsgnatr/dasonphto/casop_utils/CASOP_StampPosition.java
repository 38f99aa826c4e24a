package solrevo.dasadsgnatr.dasonphto.casop_utils;

import solrevo.dasadsgnatr.dasonphto.casop_rubberstamp.CASOP_RubberStampConfig.RubberStampPosition;

public class CASOP_StampPosition {

    /**
     * The stored WatermarkPosition code as a stamp position: 0 top left, 1 top center, 2 top
     * right, 3 center, 4 bottom left, 5 bottom center, 6 bottom right; any other code bottom left,
     * as the settings preview shows it.
     */
    public RubberStampPosition convertToRubberStampPosition(int code) {
        RubberStampPosition[] positions = RubberStampPosition.values();
        return code >= 0 && code < positions.length ? positions[code] : RubberStampPosition.BOTTOM_LEFT;
    }
}
