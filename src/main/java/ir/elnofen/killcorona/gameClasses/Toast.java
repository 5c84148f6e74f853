/*
 * Draws a timed message in screen pixels. A ToastFactory, filled in by its Builder, holds the look
 * its toasts share; create() pairs it with a text and a Length, and the caller then calls
 * render(delta) every frame. Each render advances the toast's own clock, derives an alpha from it,
 * and draws a filled box and then the wrapped text, both faded by that alpha. Toasts read the
 * factory's fields at every render, so changing the factory changes toasts already made.
 */
package ir.elnofen.killcorona.gameClasses;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Align;

/**
 * A short message on a coloured box, centred across the screen. It stays for its Length, fades out
 * over the factory's fading duration, then draws nothing.
 */
public class Toast {
    /**
     * Only LONG exists: it keeps the toast fully opaque for 3.5 seconds before the fade starts.
     */
    public enum Length {
        LONG(3.5f);

        final float seconds;

        Length(float seconds) {
            this.seconds = seconds;
        }
    }

    // Shared by every toast, so that making one per message allocates no GL objects.
    private static SpriteBatch batch;
    private static ShapeRenderer shapeRenderer;

    private final ToastFactory factory;
    private final String text;
    private final Length length;
    private final GlyphLayout layout = new GlyphLayout();
    /**
     * Scratch colour refilled before each use, so scaling its alpha never changes the factory's
     * colours.
     */
    private final Color color = new Color();
    private float elapsed = 0f;

    private Toast(ToastFactory factory, String text, Length length) {
        this.factory = factory;
        this.text = text;
        this.length = length;
    }

    /**
     * Draws the toast in screen pixels; call it every frame with the frame's time.
     */
    public void render(float delta) {
        elapsed += delta;
        // Full opacity until elapsed passes length.seconds, then a linear fall over
        // fadingDuration: with LONG and a fading duration of 0.5, elapsed 3.75 gives 1 - 0.25 /
        // 0.5 = 0.5, and from 4.0 on nothing is drawn.
        float alpha = 1f - Math.max(0f, elapsed - length.seconds) / factory.fadingDuration;
        if (alpha <= 0f) {
            return;
        }
        // Made at the first frame that draws, and only once for all toasts, since both fields are
        // static.
        if (batch == null) {
            batch = new SpriteBatch();
            shapeRenderer = new ShapeRenderer();
        }
        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();
        color.set(factory.fontColor).a *= alpha;
        float textWidth = width * factory.maxTextRelativeWidth;
        // Text wider than textWidth wraps onto further lines; on a 1280 px screen with a relative
        // width of 0.5 lines break at 640 px, and layout.width is the widest line.
        layout.setText(factory.font, text, color, textWidth, Align.center, true);
        float boxWidth = layout.width + 2 * factory.margin;
        float boxHeight = layout.height + 2 * factory.margin;
        float boxX = (width - boxWidth) / 2;

        // ShapeRenderer leaves blending to the caller, so without this the box would ignore its
        // faded alpha.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        shapeRenderer.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        color.set(factory.backgroundColor).a *= alpha;
        shapeRenderer.setColor(color);
        shapeRenderer.rect(boxX, factory.positionY, boxWidth, boxHeight);
        shapeRenderer.end();

        // The text's y is its top: with positionY 100, margin 10 and a layout 30 px high, the box
        // spans 100 to 150 and the text 110 to 140.
        batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
        batch.begin();
        // The layout is centred within its target width, so it is placed from the screen's centre.
        factory.font.draw(batch, layout, (width - textWidth) / 2, factory.positionY + factory.margin + layout.height);
        batch.end();
    }

    /**
     * Makes toasts that share one look.
     */
    public static class ToastFactory {
        private BitmapFont font;
        private Color backgroundColor, fontColor;
        private float fadingDuration, margin, maxTextRelativeWidth, positionY;

        public Toast create(String text, Length length) {
            return new Toast(this, text, length);
        }

        public static class Builder {
            private final ToastFactory factory = new ToastFactory();

            public Builder font(BitmapFont font) {
                factory.font = font;
                return this;
            }

            public Builder backgroundColor(Color color) {
                factory.backgroundColor = color;
                return this;
            }

            public Builder fadingDuration(float seconds) {
                factory.fadingDuration = seconds;
                return this;
            }

            public Builder fontColor(Color color) {
                factory.fontColor = color;
                return this;
            }

            public Builder margin(float pixels) {
                factory.margin = pixels;
                return this;
            }

            public Builder maxTextRelativeWidth(float relativeWidth) {
                factory.maxTextRelativeWidth = relativeWidth;
                return this;
            }

            public Builder positionY(float pixels) {
                factory.positionY = pixels;
                return this;
            }

            /**
             * Returns the builder's one factory itself, so a setter called after build() still
             * changes it; fields never set stay null or 0.
             */
            public ToastFactory build() {
                return factory;
            }
        }
    }
}
