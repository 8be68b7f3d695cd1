/*
 * Holds the font list taken from the shared ResourceCache at construction and removes downloaded
 * font files from app storage.
 */
package app.display;

import android.content.Context;

import com.fk189.fkcloud.model.FontModel;
import com.fk189.fkcloud.utility.AppFileUtils;

import java.io.File;
import java.util.List;

//
// Class for managing the font list
//
public class FontManager {
    // Context
    private Context context = null;

    // Fonts in the system
    private List<FontModel> fontList = null;
    
    // Ctor   
  	public FontManager(Context context) {
        this.context = context;
        fontList = ResourceCache.getInstance().getFontModels();
  	}

    // Delete font file
    public void removeFontFile(FontModel fontItem) {
        // The font path is relative to the app's files directory and is deleted recursively. The
        // model is then marked as not downloaded regardless of the delete's outcome.
        File filePath = new File(context.getFilesDir().getAbsolutePath() + File.separator + fontItem.getFontPath());
        AppFileUtils.deleteRecursively(filePath);
        fontItem.setDownLoad(false);
    }

    // Property getter
    public List<FontModel> getFontList() { return fontList; }
    public void setFontList(List<FontModel> fontList) { this.fontList = fontList; }
}
