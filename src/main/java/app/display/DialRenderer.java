/*
 * Background pass that builds a clock widget's date, lunar-calendar and dial bitmaps. run calls
 * renderAll, which renders the date and Nongli pieces, optionally redraws content text and dial
 * frames, merges and measures the bitmaps, writes line positions into the owner's date model and
 * optionally loads text effects. Between stages it checks the inherited running flag and returns
 * early when it is true, so another thread can cut the pass short; at the end it sets running and
 * done itself. Dial items come from the clock model's JSON and are drawn through a FrameExporter
 * created on first use and reused afterwards.
 */
package app.display;

import android.text.TextPaint;

import app.display.effect.FrameExporter;
import com.fk189.fkcloud.constant.CloudConst;
import com.fk189.fkcloud.model.ContentModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// ============================================================================
// DialRenderer - renders date information widgets: date/time, Nongli (lunar calendar), dial
// ============================================================================
public class DialRenderer extends DateBitmapThread {
    private ClockWidget owner = null;
    private TextPaint textPaint = null;
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * Created by loadDialContent with the width and height current at that moment and then kept,
     * so later items and later passes reuse the same exporter and its size.
     */
    private FrameExporter contentDrawer = null;

    public DialRenderer(ClockWidget owner) {
        super(owner);

        this.owner = owner;
    }

    /**
     * Returns false without drawing once running is set; otherwise the exporter's result is passed
     * back, though loadDialContent ignores it.
     */
    private boolean renderSpecialFrame(ContentModel item, String prefix)
    {
        if (running) return false;

        return contentDrawer.renderClockPng(owner.context, item, owner.getClockModel(), prefix, owner.isActive());
    }
    private void renderAll() {
        // Sizes at scale 1; layoutLines centers against height, and both values size the exporter
        // if it is created during this pass.
        height = owner.scaleHeight(1);
        width  = owner.scaleWidth(1);

        // Each later stage is skipped once running turns true, so a cancelled pass leaves the
        // model partly updated and done unset.
        renderDate();
        if (running) return;

        drawNongliMonthAll();
        if (running) return;

        // Bit tests on getBaseHeight choose the optional stages: bit 2 redraws text and dial, bit
        // 8 loads text effects, bit 1 flags the clock for re-creation.
        if ((owner.getBaseHeight() & 2) == 2) {
            if (owner.getDateModel().getTextSelect()) {
                // Frame 14 is deleted whenever text is selected, so blank text leaves no stale
                // frame behind even though nothing is drawn.
                deletePngFrame("bitmap", 14);
                if (!owner.getDateModel().getTextValue().trim().isEmpty()) drawContentText();
            }

            // Frames 15 to 18 are deleted before the dial content is drawn again, so only frames
            // produced in this pass remain.
            deletePngFrame("bitmap", 15);
            deletePngFrame("bitmap", 16);
            deletePngFrame("bitmap", 17);
            deletePngFrame("bitmap", 18);
            loadDialContent();
        }

        // Merging and measuring have to come before layoutLines, which reads lineHeight when it
        // computes positions.
        mergeDateBitmaps();
        mergeNongliBitmaps();
        if (running) return;

        measureDateSpace();
        measureNongliSpace();
        layoutLines();
        if (running) return;

        if ((owner.getBaseHeight() & 8) == 8) loadTextEffects();
        if (running) return;

        if ((owner.getBaseHeight() & 1) == 1) owner.getClockModel().setReCreate(true);
        // Setting running here also makes renderSpecialFrame and drawDynamicItem return false for
        // the rest of this pass.
        running = true;
        done = true;
    }
    private boolean drawDynamicItem(ContentModel item, String prefix)
    {
        if (running) return false;

        return contentDrawer.renderClock(owner.context, item, owner.getClockModel(), prefix, owner.isActive());
    }
    /**
     * Resets every date and Nongli coordinate, then stacks the selected lines vertically and
     * writes each line's Y into the date model; X values stay 0 here.
     */
    private void layoutLines()
    {
        int nHeight = 0;
        int nLine   = 0;
        int nTop    = 0;

        owner.getDateModel().setDateDateX(0);
        owner.getDateModel().setDateWeekX(0);
        owner.getDateModel().setDateTimeX(0);
        owner.getDateModel().setDateDateY(0);
        owner.getDateModel().setDateWeekY(0);
        owner.getDateModel().setDateTimeY(0);
        owner.getDateModel().setNongliYearX(0);
        owner.getDateModel().setNongliYearY(0);
        owner.getDateModel().setNongliDateX(0);
        owner.getDateModel().setNongliDateY(0);
        owner.getDateModel().setNongliJieQiX(0);
        owner.getDateModel().setNongliJieQiY(0);
        owner.getDateModel().setNongliHolidayX(0);
        owner.getDateModel().setNongliHolidayY(0);

        // The owner's ready flag triggers one centerText call per pass, and clearing it stops
        // later passes from centering again.
        if (owner.isReady()) {
            owner.centerText();
            owner.setReady(false);
        }

        // A group marked single uses one line shared by all its parts; otherwise each selected
        // part gets its own line, and the four branches cover the four combinations.
        if (owner.getDateModel().getDateSingleSelect() && owner.getDateModel().getNongliSingleSelect()) {
            if (owner.getDateModel().getDateSelect()) {
                nLine += 1;
                nHeight += lineHeight;
            }
            if (owner.getDateModel().getNongliSelect()) {
                nLine += 1;
                nHeight += lineHeight;
            }
            // Total height is lines times lineHeight plus the gaps between them; with no line
            // selected it comes out as minus one lineSpace, and no Y is assigned.
            nHeight += (nLine - 1) * owner.getDateModel().getLineSpace();

            // Example: height 64, lineHeight 8, lineSpace 0 and two lines give nHeight 16 and nTop
            // 32 plus (32 - 16) / 2 = 40, so the lines sit at Y 40 and 48.
            nTop = (int)Math.floor(height / 2);
            if(height > nHeight) {
                nTop += (int)Math.floor((height / 2 - nHeight) / 2);
            }

            // Date, week and time share one Y because the date group is drawn as a single line.
            if (owner.getDateModel().getDateSelect()) {
                owner.getDateModel().setDateDateY(nTop);
                owner.getDateModel().setDateWeekY(nTop);
                owner.getDateModel().setDateTimeY(nTop);

                nTop += lineHeight;
                nTop += owner.getDateModel().getLineSpace();
            }
            if (owner.getDateModel().getNongliSelect()) {
                owner.getDateModel().setNongliYearY(nTop);
                owner.getDateModel().setNongliDateY(nTop);
                owner.getDateModel().setNongliJieQiY(nTop);
                owner.getDateModel().setNongliHolidayY(nTop);
            }
        }
        else if (owner.getDateModel().getDateSingleSelect() && !owner.getDateModel().getNongliSingleSelect()) {
            if (owner.getDateModel().getDateSelect()) {
                nLine += 1;
                nHeight += lineHeight;
            }
            if (owner.getDateModel().getNongliSelect()) {
                if (owner.getDateModel().getNongliYearSelect()) {
                    nLine += 1;
                    nHeight += lineHeight;
                }
                if (owner.getDateModel().getNongliDateSelect()) {
                    nLine += 1;
                    nHeight += lineHeight;
                }
                if (owner.getDateModel().getNongliJieQiSelect()) {
                    nLine += 1;
                    nHeight += lineHeight;
                }
                if (owner.getDateModel().getNongliHolidaySelect()) {
                    nLine += 1;
                    nHeight += lineHeight;
                }
            }
            nHeight += (nLine - 1) * owner.getDateModel().getLineSpace();

            nTop = (int)Math.floor(height / 2);
            if(height > nHeight) {
                nTop += (int)Math.floor((height / 2 - nHeight) / 2);
            }

            if (owner.getDateModel().getDateSelect()) {
                owner.getDateModel().setDateDateY(nTop);
                owner.getDateModel().setDateWeekY(nTop);
                owner.getDateModel().setDateTimeY(nTop);

                nTop += lineHeight;
                nTop += owner.getDateModel().getLineSpace();
            }
            if (owner.getDateModel().getNongliSelect()) {
                if (owner.getDateModel().getNongliYearSelect()) {
                    owner.getDateModel().setNongliYearY(nTop);
                    nTop += lineHeight;
                    nTop += owner.getDateModel().getLineSpace();
                }
                if (owner.getDateModel().getNongliDateSelect()) {
                    owner.getDateModel().setNongliDateY(nTop);
                    nTop += lineHeight;
                    nTop += owner.getDateModel().getLineSpace();
                }
                if (owner.getDateModel().getNongliJieQiSelect()) {
                    owner.getDateModel().setNongliJieQiY(nTop);
                    nTop += lineHeight;
                    nTop += owner.getDateModel().getLineSpace();
                }
                if (owner.getDateModel().getNongliHolidaySelect()) {
                    owner.getDateModel().setNongliHolidayY(nTop);
                    nTop += lineHeight;
                    nTop += owner.getDateModel().getLineSpace();
                }
            }
        }
        else if (!owner.getDateModel().getDateSingleSelect() && owner.getDateModel().getNongliSingleSelect()) {
            if (owner.getDateModel().getDateSelect()) {
                if (owner.getDateModel().getDateDateSelect()) {
                    nLine += 1;
                    nHeight += lineHeight;
                }
                if (owner.getDateModel().getDateWeekSelect()) {
                    nLine += 1;
                    nHeight += lineHeight;
                }
                if (owner.getDateModel().getDateTimeSelect()) {
                    nLine += 1;
                    nHeight += lineHeight;
                }
            }
            if (owner.getDateModel().getNongliSelect()) {
                nLine += 1;
                nHeight += lineHeight;
            }
            nHeight += (nLine - 1) * owner.getDateModel().getLineSpace();

            nTop = (int)Math.floor(height / 2);
            if(height > nHeight) {
                nTop += (int)Math.floor((height / 2 - nHeight) / 2);
            }

            if (owner.getDateModel().getDateSelect()) {
                if (owner.getDateModel().getDateDateSelect()) {
                    owner.getDateModel().setDateDateY(nTop);

                    nTop += lineHeight;
                    nTop += owner.getDateModel().getLineSpace();
                }
                if (owner.getDateModel().getDateWeekSelect()) {
                    owner.getDateModel().setDateWeekY(nTop);

                    nTop += lineHeight;
                    nTop += owner.getDateModel().getLineSpace();
                }
                if (owner.getDateModel().getDateTimeSelect()) {
                    owner.getDateModel().setDateTimeY(nTop);

                    nTop += lineHeight;
                    nTop += owner.getDateModel().getLineSpace();
                }
            }
            if (owner.getDateModel().getNongliSelect()) {
                owner.getDateModel().setNongliYearY(nTop);
                owner.getDateModel().setNongliDateY(nTop);
                owner.getDateModel().setNongliJieQiY(nTop);
                owner.getDateModel().setNongliHolidayY(nTop);
            }
        }
        else {
            if (owner.getDateModel().getDateSelect()) {
                if (owner.getDateModel().getDateDateSelect()) {
                    nLine += 1;
                    nHeight += lineHeight;
                }
                if (owner.getDateModel().getDateWeekSelect()) {
                    nLine += 1;
                    nHeight += lineHeight;
                }
                if (owner.getDateModel().getDateTimeSelect()) {
                    nLine += 1;
                    nHeight += lineHeight;
                }
            }
            if (owner.getDateModel().getNongliSelect()) {
                if (owner.getDateModel().getNongliYearSelect()) {
                    nLine += 1;
                    nHeight += lineHeight;
                }
                if (owner.getDateModel().getNongliDateSelect()) {
                    nLine += 1;
                    nHeight += lineHeight;
                }
                if (owner.getDateModel().getNongliJieQiSelect()) {
                    nLine += 1;
                    nHeight += lineHeight;
                }
                if (owner.getDateModel().getNongliHolidaySelect()) {
                    nLine += 1;
                    nHeight += lineHeight;
                }
            }

            nHeight += (nLine - 1) * owner.getDateModel().getLineSpace();

            nTop = (int)Math.floor(height / 2);
            if(height > nHeight) {
                nTop += (int)Math.floor((height / 2 - nHeight) / 2);
            }

            if (owner.getDateModel().getDateSelect()) {
                if (owner.getDateModel().getDateDateSelect()) {
                    owner.getDateModel().setDateDateY(nTop);

                    nTop += lineHeight;
                    nTop += owner.getDateModel().getLineSpace();
                }
                if (owner.getDateModel().getDateWeekSelect()) {
                    owner.getDateModel().setDateWeekY(nTop);

                    nTop += lineHeight;
                    nTop += owner.getDateModel().getLineSpace();
                }
                if (owner.getDateModel().getDateTimeSelect()) {
                    owner.getDateModel().setDateTimeY(nTop);

                    nTop += lineHeight;
                    nTop += owner.getDateModel().getLineSpace();
                }
            }
            if (owner.getDateModel().getNongliSelect()) {
                if (owner.getDateModel().getNongliYearSelect()) {
                    owner.getDateModel().setNongliYearY(nTop);

                    nTop += lineHeight;
                    nTop += owner.getDateModel().getLineSpace();
                }
                if (owner.getDateModel().getNongliDateSelect()) {
                    owner.getDateModel().setNongliDateY(nTop);

                    nTop += lineHeight;
                    nTop += owner.getDateModel().getLineSpace();
                }
                if (owner.getDateModel().getNongliJieQiSelect()) {
                    owner.getDateModel().setNongliJieQiY(nTop);

                    nTop += lineHeight;
                    nTop += owner.getDateModel().getLineSpace();
                }
                if (owner.getDateModel().getNongliHolidaySelect()) {
                    owner.getDateModel().setNongliHolidayY(nTop);

                    nTop += lineHeight;
                    nTop += owner.getDateModel().getLineSpace();
                }
            }
        }
    }

    public void loadDialContent()
    {
        Gson gson = new Gson();
        // Dial items are stored as a JSON list in the clock model's dial name field.
        List<ContentModel> mContentList = gson.fromJson(owner.getClockModel().getDialName(), new TypeToken<List<ContentModel>>(){}.getType());
        // A null or empty list is replaced by one selected type 0 item using the bundled SLS1.png,
        // and that default is written back to the model so later passes parse it directly.
        if ((mContentList == null) || (mContentList.size() == 0)) {
            mContentList = new ArrayList<>();
            ContentModel mItem = new ContentModel();
            mItem.setType(0);
            mItem.setName("SLS1.png");
            mItem.setPath(CloudConst.FILES_UIRES_CLOCK_URL + File.separator + "SLS1.png");
            mItem.setCover(CloudConst.FILES_UIRES_CLOCK_URL + File.separator + "SLS1.png");
            mItem.setSelected(true);

            mContentList.add(mItem);

            owner.getClockModel().setDialName(gson.toJson(mContentList, new TypeToken<List<ContentModel>>(){}.getType()));
        }

        if (mContentList.size() > 0) {
            for (ContentModel mItem : mContentList) {
                // Checked before every item, so a cancel request stops the loop between items.
                if (running) return;

                int nType = mItem.getType();
                // Types 0 and 1 go through the exporter as a PNG render or a clock render, type 2
                // loads effect frame 18, and any other type is skipped.
                switch (nType) {
                    case 0: {
                        String strPrefix = owner.getClockModel().getObjectID() + "_";
                        if (null == contentDrawer) {
                            contentDrawer = new FrameExporter(width, height, owner.getObject().getGrayLevel(), owner.bitmapDirectory(""));
                            // Passes the running flag as the exporter's cancel state, as it stood
                            // when the exporter was created.
                            contentDrawer.setCancelled(running);
                        }
                        renderSpecialFrame(mItem, strPrefix);
                    }
                    break;
                    case 1: {
                        String strPrefix = owner.getClockModel().getObjectID() + "_";
                        if (null == contentDrawer) {
                            contentDrawer = new FrameExporter(width, height, owner.getObject().getGrayLevel(), owner.bitmapDirectory(""));
                            contentDrawer.setCancelled(running);
                        }
                        drawDynamicItem(mItem, strPrefix);
                    }
                    break;
                    case 2: {
                        String strPrefix = owner.getClockModel().getObjectID() + "_";
                        loadEffectFrame(mItem, owner.bitmapDirectory(""), strPrefix, 18);
                    }
                    // only rendered items reset the owner's cache and state
                    continue;
                    default:
                        continue;
                }

                // Reached only after a type 0 or 1 item; the owner's bitmap cache is cleared and
                // it is marked inactive so the new frames are picked up.
                owner.clearBitmapCache();
                owner.setActive(false);
            }
        }
    }

    // Thread run method, renderAll
    @Override
    public void run() {
        // All the work happens on this thread; it sets running and done itself only if the whole
        // pass completes.
        renderAll();
    }
}
