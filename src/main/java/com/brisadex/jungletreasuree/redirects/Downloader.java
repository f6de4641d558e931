package com.brisadex.jungletreasuree.redirects;

import com.brisadex.jungletreasuree.Main;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net.HttpMethods;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.net.HttpStatus;

/**
 * Fetches the promoted app from the promotion server named by the "promo.url" system property
 * (set by the launcher from the promo_url string): GET package gives its package name as text,
 * GET image its popup image as PNG. The redirect is ready once both have arrived.
 */
public class Downloader {
    public static final String PROMO_URL = "promo.url";
    public String packageName;
    public TextureRegion customAdR;
    private final RedirectManager manager;
    /**
     * Non-null only while a fetch is running. Null means idle, failed or done.
     */
    private HttpRequest request;

    public Downloader(Main main, RedirectManager manager) {
        this.manager = manager;
        fetch("package");
    }

    private void fetch(final String path) {
        request = new HttpRequest(HttpMethods.GET);
        // The path is appended as-is, so the property must end with the separator, as in "<base>/"
        // + "package".
        request.setUrl(System.getProperty(PROMO_URL) + path);
        Gdx.net.sendHttpRequest(request, new HttpResponseListener() {
            @Override
            public void handleHttpResponse(HttpResponse response) {
                if (response.getStatus().getStatusCode() != HttpStatus.SC_OK) {
                    // A failed step leaves packageName or customAdR unset, and onResume retries
                    // that step.
                    request = null;
                } else if (path.equals("package")) {
                    // Trimmed so a trailing newline from the server does not end up in the package
                    // name.
                    packageName = response.getResultAsString().trim();
                    fetch("image");
                } else {
                    final byte[] png = response.getResult();
                    // Textures can only be made on the GL thread.
                    Gdx.app.postRunnable(() -> {
                        Pixmap pixmap = new Pixmap(png, 0, png.length);
                        customAdR = new TextureRegion(new Texture(pixmap));
                        pixmap.dispose();
                        // request is cleared only once the texture exists, so an onResume in
                        // between cannot start a second image fetch.
                        request = null;
                        manager.setRedirectReady(true);
                    });
                }
            }

            @Override
            public void failed(Throwable t) {
                request = null;
            }

            @Override
            public void cancelled() {
                request = null;
            }
        });
    }

    public void onPause() {
        // A fetch cut off here is started again by onResume from the step it was on.
        if (request != null)
            Gdx.net.cancelHttpRequest(request);
    }

    /** Starts again where the download stopped, unless it is done or still running. */
    public void onResume() {
        // Example: package arrived but the image failed, so only the image is fetched again.
        if (customAdR == null && request == null)
            fetch(packageName == null ? "package" : "image");
    }
}
