/*
 * Loads a whole file, read as UTF-8, as a Text asset with no dependencies, through AssetManager's
 * two steps: loadAsync reads it off the GL thread and loadSync then hands the result over.
 */
package ir.elnofen.killcorona.tools;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

/**
 * Loads a file's whole content as a Text asset.
 */
public class TextLoader extends AsynchronousAssetLoader<Text, TextLoader.TextParameter> {
    /**
     * Carries the Text read in loadAsync to the following loadSync.
     */
    private Text text;

    public TextLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextParameter parameter) {
        text = new Text(file.readString("UTF-8"));
    }

    @Override
    public Text loadSync(AssetManager manager, String fileName, FileHandle file, TextParameter parameter) {
        Text loaded = text;
        // Cleared so the loader stops holding the string once the asset manager owns it.
        text = null;
        return loaded;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextParameter parameter) {
        return null;
    }

    public static class TextParameter extends AssetLoaderParameters<Text> {
    }
}
