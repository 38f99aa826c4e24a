package solrevo.dasadsgnatr.dasonphto.casop_rubberstamp;

import android.graphics.Bitmap;

/**
 * What CASOP_RubberStamp draws: the stamp bitmap, its width in px, its alpha (0..255), where on
 * the base it goes and a margin in px.
 */
public class CASOP_RubberStampConfig {

    /** Stamp positions in the order of the stored WatermarkPosition codes 0..6. */
    public enum RubberStampPosition {
        TOP_LEFT(0, 0), TOP_CENTER(1, 0), TOP_RIGHT(2, 0), CENTER(1, 1),
        BOTTOM_LEFT(0, 2), BOTTOM_CENTER(1, 2), BOTTOM_RIGHT(2, 2);

        /** Halves of the free space left of / above the stamp: 0 start, 1 middle, 2 end. */
        final int horizontal, vertical;

        RubberStampPosition(int horizontal, int vertical) {
            this.horizontal = horizontal;
            this.vertical = vertical;
        }
    }

    final Bitmap base, rubberStamp;
    final RubberStampPosition position;
    final int alpha, size, marginX, marginY;

    private CASOP_RubberStampConfig(RubberStampConfigBuilder builder) {
        base = builder.base;
        rubberStamp = builder.rubberStamp;
        position = builder.position;
        alpha = builder.alpha;
        size = builder.size;
        marginX = builder.marginX;
        marginY = builder.marginY;
    }

    public static class RubberStampConfigBuilder {
        private Bitmap base, rubberStamp;
        private RubberStampPosition position = RubberStampPosition.BOTTOM_LEFT;
        private int alpha = 255, size, marginX, marginY;

        public RubberStampConfigBuilder base(Bitmap base) {
            this.base = base;
            return this;
        }

        public RubberStampConfigBuilder rubberStamp(Bitmap rubberStamp) {
            this.rubberStamp = rubberStamp;
            return this;
        }

        public RubberStampConfigBuilder rubberStampPosition(RubberStampPosition position) {
            this.position = position;
            return this;
        }

        public RubberStampConfigBuilder alpha(int alpha) {
            this.alpha = alpha;
            return this;
        }

        public RubberStampConfigBuilder rubberStampSize(int size) {
            this.size = size;
            return this;
        }

        public RubberStampConfigBuilder margin(int marginX, int marginY) {
            this.marginX = marginX;
            this.marginY = marginY;
            return this;
        }

        public CASOP_RubberStampConfig build() {
            return new CASOP_RubberStampConfig(this);
        }
    }
}
