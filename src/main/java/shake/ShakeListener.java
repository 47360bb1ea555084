package shake;

import com.obnelia.gp20.app.bean.Camera;

/**
 * Results of a ShakeManager search, on the main thread.
 */
public interface ShakeListener {

    void onStart();

    /** One camera's answer (ID and IP set); a camera answering twice comes twice. */
    void onNext(Camera device);

    void onError(Throwable throwable);

    void onCompleted();
}
