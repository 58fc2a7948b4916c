package safety.com.br.progressimageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** Stand-in for the ProgressImageView library (not served here): an image view for loaded photos. */
public class ProgressImageView extends AppCompatImageView {
    public ProgressImageView(Context context) {
        super(context);
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The library's loading ring around the image; the stand-in draws none. */
    public ProgressImageView showLoading() {
        return this;
    }

    public void hideLoading() {
    }
}
