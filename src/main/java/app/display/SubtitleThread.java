/*
 * Renders a subtitle's text into a numbered series of frame bitmaps kept as files under the host
 * item's object directory, in a "bitmap" folder, with a "bitmaptmp" folder used while frames are
 * re-stitched. run() reads the text from the host model and calls renderSubtitle, which lays the
 * text out horizontally (whole chunks or glyph by glyph) or vertically, may turn every frame, and
 * may rebuild the sequence back to front in bitmaptmp before swapping the folders. All steps share
 * the inherited fields frameIndex (frames in the bitmap folder), frameOffset (next bitmaptmp
 * index) and pendingFrames (the filled width of the last frame), and the final values are written
 * to the model. Every step polls running and stops early once it is true; renderSubtitle sets it,
 * together with done, when it finishes.
 */
package app.display;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import app.cloud.LogUtil;

import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.utility.ImageUtils;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 字幕子线程，用于拼字幕动态图片
 */
public class SubtitleThread extends TextEffectRenderer {

    /**
     * Starting chunk length, in UTF-16 characters, for fitSingleLineBitmaps; renderSubtitle
     * replaces this 2048 default with chooseSegmentSize before any layout runs.
     */
    private int segmentSize = 2048; //文本分段长度
    /**
     * Carries over between renderCharBitmap and renderCharFiltered calls, so the colour switch it
     * drives depends on glyphs being rendered in text order; a character in AppConst.SPLIT_CHARS
     * sets it and the next character outside that set clears it.
     */
    private boolean inSplitWord = false; //上一个字符是否为分隔字符
    /**
     * Filled by run from the host model before renderSubtitle starts; every layout method and
     * glyph renderer reads it, and it stays empty until then.
     */
    private String text = ""; //内容

    /**
     * The owning subtitle item: it supplies the model settings, the object directory and frame
     * loading, and it receives the final frame count and the refresh.
     */
    private final SubtitleItem host;


    public SubtitleThread(SubtitleItem host) {
        super(host);
        this.host = host;
    }

    /**
     * 将段落拼接到上一行的末尾，超出宽度的部分另存一帧
     */
    private void appendToLastLine(Bitmap currentLineBmp, Bitmap paragraphSegment) {
        // Three cases, decided by pixel widths: the open tmp frame is already full, the segment
        // fits after it, or it overflows. With width 64, a 40-wide line and a 30-wide segment, the
        // overflow is 6: the first 24 segment columns complete the line and the last 6 open a new
        // tmp frame.
        if (currentLineBmp.getWidth() == width) {
            // 当前行已满，直接保存到临时图片
            saveBitmapFrame("bitmaptmp", paragraphSegment, frameOffset++);
            return;
        } else if (currentLineBmp.getWidth() + paragraphSegment.getWidth() <= width) {
            // 组合后的行可以在一行内显示
            // 创建一个宽度为(目标段落宽度+当前行宽度)的位图，并绘制目标段落的位图到当前行
            Bitmap mergedBmp = Bitmap.createBitmap(currentLineBmp.getWidth() + paragraphSegment.getWidth(), height, AppConst.BITMAP_CONFIG);
            // The merged strip is exactly as wide as both parts together, so the open tmp frame
            // can stay narrower than width and keep growing on later calls.
            Canvas mergedCanvas = new Canvas(mergedBmp);
            mergedCanvas.drawColor(Color.TRANSPARENT);
            mergedCanvas.drawBitmap(currentLineBmp, 0, 0, null);
            mergedCanvas.drawBitmap(paragraphSegment, currentLineBmp.getWidth(), 0, null);
            // The open tmp frame at frameOffset - 1 is replaced in place by deleting it and saving
            // under the same index, so frameOffset does not move.
            deleteFrameCache("bitmaptmp", frameOffset - 1);
            saveBitmapFrame("bitmaptmp", mergedBmp, frameOffset - 1);
        } else {
            if (running == true) {
                return;
            }
            // 组合后的一行不能在一行内显示,则分割目标段落的位图
            // 计算组合后的一行与单行显示的最大宽度之间的差
            int maxWidthDifference = currentLineBmp.getWidth() + paragraphSegment.getWidth() - width;
            // 创建得到填充后的一行
            Bitmap paddedLine = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
            // This full-width frame replaces the open tmp frame; the remainder saved after it
            // becomes the new open frame, and only then is frameOffset advanced.
            Canvas canvas = new Canvas(paddedLine);
            canvas.drawColor(Color.TRANSPARENT);
            // 绘制当前行的位图
            canvas.drawBitmap(currentLineBmp, 0, 0, null);
            // 创建一个新的位图来裁剪目标段落
            Bitmap leftPart = Bitmap.createBitmap(paragraphSegment, 0, 0, paragraphSegment.getWidth() - maxWidthDifference, height);
            canvas.drawBitmap(leftPart, currentLineBmp.getWidth(), 0, null);
            deleteFrameCache("bitmaptmp", frameOffset - 1);
            saveBitmapFrame("bitmaptmp", paddedLine, frameOffset - 1);
            //获得剩下的位图用来拼下一行
            Bitmap rightPart = Bitmap.createBitmap(paragraphSegment, paragraphSegment.getWidth() - maxWidthDifference, 0, maxWidthDifference, height);
            // The remainder keeps the segment's right-hand columns, so the next call continues
            // after them.
            saveBitmapFrame("bitmaptmp", rightPart, frameOffset++);
        }
    }

    /**
     * 重新排布指定帧的位图
     */
    private void reflowBitmap(int frameIdx) {
        // Called by renderLinesFit on the last frame it wrote; a frame that host.loadBitmap cannot
        // give back leaves the folder untouched.
        Bitmap bitmap = host.loadBitmap("bitmap", frameIdx);
        if (bitmap != null) {
            // The frame is re-laid out through combineHorizontal with the current alignment, which
            // also resets pendingFrames.
            bitmap = combineHorizontal(bitmap, null);
            if (running == true) {
                return;
            }
            super.saveBitmapFrame("bitmap", bitmap, frameIdx);
            if (running == true) {
                return;
            }
        }
    }

    /**
     * 给最后一行补充完整的bitmap
     */
    private void padLastBitmap(int frameIdx) {
        // 从临时文件夹加载当前帧的位图
        Bitmap currentBitmap = loadFrameBitmap("bitmaptmp", frameIdx);
        // The width is recorded before padding, so pendingFrames is the filled part of the final
        // tmp frame.
        pendingFrames = currentBitmap.getWidth(); // 记录当前行已填充的长度
        // 如果当前行已经填满，直接退出函数
        if (currentBitmap.getWidth() == width) {
            // A frame that is already full stays as it is, with pendingFrames equal to width.
            return;
        }
        // 创建一个新的位图，用于填充当前行
        Bitmap filledBitmap = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
        // 创建画布并设置背景为透明
        Canvas canvas = new Canvas(filledBitmap);
        // Content stays at the left and the right side is left transparent, the reverse of
        // alignTmpRight.
        canvas.drawColor(Color.TRANSPARENT);
        // 将当前行的位图绘制到填充后的位图上
        canvas.drawBitmap(currentBitmap, 0, 0, null);
        // 删除原始的当前帧位图文件
        deleteFrameCache("bitmaptmp", frameIdx);
        // 保存填充后的位图为新的帧
        saveBitmapFrame("bitmaptmp", filledBitmap, frameIdx);
    }

    /**
     * 按字体水平位置对齐最后一帧的位图，空白帧则删除
     */
    private void alignLastBitmap() {
        // 获取索引为frameIndex - 1的位图
        Bitmap bitmap = host.loadBitmap("bitmap", frameIndex - 1);
        // The blank-column counts on each side decide whether the last frame holds anything; a
        // frame with no content is removed instead of aligned.
        int leftSpaceNum = ImageUtils2.countLeftBlankColumns(bitmap);
        int rightSpaceNum = ImageUtils2.countRightBlankColumns(bitmap);
        // 如果左边空白加右边空白的宽度小于一帧宽度且位图宽度不等于左边空格数
        if (leftSpaceNum + rightSpaceNum < width && bitmap.getWidth() != leftSpaceNum) {
            // 裁剪掉左右两边的空白列
            bitmap = ImageUtils2.cropHorizontalMargins(bitmap, leftSpaceNum, rightSpaceNum);
            // The cropped content is redrawn on a fresh full frame at the model's horizontal font
            // position: 0 left, 1 centred with the offset rounded up, 2 right. With width 64 and
            // 21 content columns, centring starts at ceil(21.5) = 22.
            Bitmap bitmapTmp = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
            Canvas canvas = new Canvas(bitmapTmp);
            canvas.drawColor(Color.TRANSPARENT);
            if (running == true) {
                return;
            }
            switch (host.getSubtitleModel().getFontPositionX()) {
                case 0:
                    canvas.drawBitmap(bitmap, 0, 0, null);
                    break;
                case 1:
                    canvas.drawBitmap(bitmap, (float) Math.ceil((width - bitmap.getWidth()) / (double) 2), 0, null);
                    break;
                case 2:
                    canvas.drawBitmap(bitmap, width - bitmap.getWidth(), 0, null);
                    break;
            }
            if (running == true) {
                return;
            }
            // 将处理后的位图保存为新的一帧
            super.saveBitmapFrame("bitmap", bitmapTmp, frameIndex - 1);
        } else {
            // 删除索引为frameIndex - 1的单帧图片文件
            deletePngFrame("bitmap", frameIndex - 1);
            // frameIndex drops by one so later steps and the model's image count leave out the
            // deleted frame; pendingFrames is not changed here.
            frameIndex--;
        }
    }

    /**
     * 将临时帧的位图右对齐补齐到一帧的宽度
     */
    private void alignTmpRight(int frameIdx) {
        // Unlike padLastBitmap, the content ends at the right edge; pendingFrames still records
        // the width before padding, so 40 columns on width 64 leave columns 0..23 transparent.
        Bitmap bitmap = loadFrameBitmap("bitmaptmp", frameIdx);
        pendingFrames = bitmap.getWidth();

        if (bitmap.getWidth() == width) {
            return;
        }
        if (running == true) {
            return;
        }
        // 创建一个空白位图，宽度为width，高度为height
        Bitmap bitmapTmp = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
        // 创建一个画布对象，并将位图设置为背景
        Canvas canvas = new Canvas(bitmapTmp);
        canvas.drawColor(Color.TRANSPARENT);
        // 将bitmap绘制到画布上，绘制位置为(width - bitmap.getWidth(), 0)
        // 即右对齐，左边留出空白
        canvas.drawBitmap(bitmap, width - bitmap.getWidth(), 0, null);
        if (running == true) {
            return;
        }
        // 删除bitmaptmp中的一帧
        deleteFrameCache("bitmaptmp", frameIdx);
        if (running == true) {
            return;
        }
        saveBitmapFrame("bitmaptmp", bitmapTmp, frameIdx);
    }

    /**
     * 根据字体大小选择文本分段长度
     */
    private int chooseSegmentSize() {
        // 获取字体大小，根据字体大小调整分割大小
        int fontSize = host.getSubtitleModel().getFontSize();
        int segmentSize;
        // Bands: up to 25 gives 2048, 26 to 50 gives 1024, 51 to 100 gives 512, 101 to 150 gives
        // 256, 151 to 200 gives 128, and anything above 200 gets 256, so larger fonts up to 200
        // start with fewer characters per chunk.
        if (fontSize <= 25) {
            segmentSize = 2048;
        } else if (fontSize > 25 && fontSize <= 50) {
            segmentSize = 1024;
        } else if (fontSize > 50 && fontSize <= 100) {
            segmentSize = 512;
        } else if (fontSize > 100 && fontSize <= 150) {
            segmentSize = 256;
        } else if (fontSize > 150 && fontSize <= 200) {
            segmentSize = 128;
        } else {
            segmentSize = 256; // 默认值
        }
        return segmentSize;
    }

    /**
     * 单行排列时从尾部往前重新拼接位图
     */
    private void buildSingleLineBitmaps() {
        // 删除临时文件夹
        AppFileUtils.deleteRecursively(new File(host.getObjectDirectory() + File.separator + "bitmaptmp"));
        if (running == true) {
            return;
        }
        // Trailing whitespace is measured in pixels with the text paint and rounded up, so the
        // blank run at the end of the text keeps its rendered width.
        String txt = text;
        // 提取文本中的空格长度
        String txtBlank = StringUtils.getLeadingWhitespace(txt);
        String txtBlankAppend = StringUtils.getTrailingWhitespace(txt);
        // 转换为像素，避免空格长出现偏差
        double realTxtBlankAppendLength = 0;
        if (!txtBlankAppend.isEmpty()) {
            realTxtBlankAppendLength = (int) Math.ceil(textPaint.measureText(txtBlankAppend));
        }
        if (!txtBlank.isEmpty()) {
            Math.ceil(textPaint.measureText(txtBlank));
        }
        if (running == true) {
            return;
        }
        //如果有空，则要把空的位置显示出来
        if (realTxtBlankAppendLength != 0) {
            // 将空图片追加到尾部
            appendBlankWidth((int) realTxtBlankAppendLength);
        }
        //从最尾部截取超出width的部分和前一位进行拼接，然后依次往前执行
        //获得尾部有效图片，并删掉后导空格（有真实图片的尾部）
        if (running == true) {
            return;
        }
        // takeLastBitmap also moves frameIndex to the index of the last non-blank frame, so the
        // loop below starts with the frames before it and blank frames at the end are dropped.
        Bitmap lastBmp = takeLastBitmap();
        if (running == true) {
            return;
        }
        // Without trailing blanks the cropped last content opens a new tmp frame; otherwise it is
        // joined in front of the last blank piece written by appendBlankWidth.
        if (realTxtBlankAppendLength == 0) {
            saveBitmapFrame("bitmaptmp", lastBmp, frameOffset++);
        } else {
            //和空白部分拼接起来的话，就在现有的文件上复制
            Bitmap tmpLastBmp = super.loadFrameBitmap("bitmaptmp", frameOffset - 1);
            prependBitmap(lastBmp, tmpLastBmp);
        }

        if (running == true) {
            return;
        }
        // 遍历所有帧
        for (int i = frameIndex; i > 0; i--) {
            if (running == true) {
                return;
            }
            // 从后往前拼图
            Bitmap currentLineBmp = host.loadBitmap("bitmap", i - 1);
            Bitmap tmpLastBmp = super.loadFrameBitmap("bitmaptmp", frameOffset - 1);
            prependBitmap(currentLineBmp, tmpLastBmp);
            if (running == true) {
                return;
            }
        }
        if (running == true) {
            return;
        }
        // The last open tmp frame holds the start of the text and may be narrow; it is padded with
        // its content on the right, and pendingFrames gets its unpadded width.
        alignTmpRight(frameOffset - 1);
        // 删除Bitmap文件夹
        AppFileUtils.deleteRecursively(new File(host.getObjectDirectory() + File.separator + "bitmap"));
        // 将临时文件夹重命名为Bitmap文件夹
        File newFile = new File(host.getObjectDirectory() + File.separator + "bitmaptmp");
        // The old bitmap folder is deleted first so bitmaptmp can take its name; renderSubtitle
        // then uses frameOffset as the new frame count.
        if (newFile.exists()) {
            newFile.renameTo(new File(host.getObjectDirectory() + File.separator + "bitmap"));
        }
    }

    /**
     * 单行输出位图
     * 此函数需要通过分割内容的循环来调用，直到指定宽度能被截取
     */
    private boolean fitSingleLineBitmaps() {
        if (running == true) {
            return false;
        }
        // 初始的分割大小
        int segmentSize = this.segmentSize;
        String txt = text;
        boolean ret = false;
        // 循环试图找到合适的分割大小
        while (segmentSize >= 8) {
            if (running == true) {
                return false;
            }
            // 删除位图文件夹
            AppFileUtils.deleteRecursively(new File(host.getObjectDirectory() + File.separator + "bitmap"));
            // 将文本按分割大小分块
            ArrayList<String> textBlocks = splitTextByChunk(txt, segmentSize);
            if (running == true) {
                return false;
            }
            // 输出单行位图
            ret = renderLinesFit(textBlocks, segmentSize);
            // 如果处理过程中出现错误，重新尝试
            if (true == ret) {
                // renderLinesFit reports false on cancellation, on any exception or error, and
                // when the blank frames at the end outnumber what the trailing whitespace
                // explains.
                break;
            } else {
                // A smaller chunk makes each rendered strip narrower; the next attempt begins by
                // deleting the bitmap folder, so frames from the failed attempt are discarded.
                segmentSize = segmentSize / 2;
            }
        }
        // False means every size down to 8 failed or the work was stopped; renderSubtitle then
        // returns without writing any model values.
        return ret;
    }

    /**
     * 横向排列
     * 给出固定的高度，宽度自适应显示
     */
    private void layoutHorizontalLines() {
        // 删除旧的位图文件夹
        AppFileUtils.deleteRecursively(new File(host.getObjectDirectory() + File.separator + "bitmap"));
        // 获取文本长度
        int txtLength = text.length();
        // When the text ends in a surrogate pair the count stops at its high half, which
        // renderCharFiltered turns into the whole code point, so the last-character checks below
        // fire on that glyph.
        if (txtLength > 1 && Character.isLowSurrogate(text.charAt(txtLength - 1))
                && Character.isHighSurrogate(text.charAt(txtLength - 2))) {
            txtLength--;
        }

        // 创建初始位图
        int x = 0;
        int frameIdx = 0;
        // Frames are width by height; x is the next free column in the current frame and frameIdx
        // the index the next saved frame gets.
        Bitmap bitmap = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        // 字间距
        int spaceBetweenCharacters = fontInterval;
        // 根据最大行宽来判断是否需要新帧
        long lineMaxWidth = getMaxLineWidth() / width - 2;
        for (int i = 0; i < txtLength; i++) {
            if (running == true) {
                return;
            }
            Bitmap textBitmap = renderCharFiltered(i);
            if (running == true) {
                return;
            }
            // Null comes from the low half of a surrogate pair, an index that cannot be read, or a
            // stop request; the glyph is skipped and x does not move.
            if (textBitmap == null) {
                continue;
            }
            //如果单字宽度都比一帧的宽度还要大，则保存当前帧，新启一帧
            if ((textBitmap.getWidth() + spaceBetweenCharacters) > width) {
                //新启一帧
                canvas.drawBitmap(textBitmap, x, (height - textBitmap.getHeight()) / 2, null);
                // A glyph that is wider than a frame once its spacing is added is drawn at the
                // current x and the frame is saved at once, so it closes that frame even where it
                // is cut off; the next glyph starts a fresh frame at x 0.
                saveBitmapFrame("bitmap", bitmap, frameIdx++);
                bitmap = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
                canvas = new Canvas(bitmap);
                // 绘制透明背景
                canvas.drawColor(Color.TRANSPARENT);
                // pendingFrames 0 is later turned into width by renderSubtitle, marking the last
                // frame as full.
                if (i == txtLength -1) {
                    //赋真实值
                    frameIndex = frameIdx;
                    //上次图片字长（用于拼图），如果为0，则拼下一帧就不用顾忌上一帧的尾巴了
                    pendingFrames = 0;
                    return;
                }
                x = 0;
            } else {
                if (running == true) {
                    return;
                }
                // Glyphs are centred vertically at (height - glyph height) / 2 using integer
                // division.
                canvas.drawBitmap(textBitmap, x, (height - textBitmap.getHeight()) / 2, null);

                // bFlag records whether the glyph itself crosses the right edge, as opposed to
                // only its trailing spacing.
                boolean bFlag = false;
                if ((x + textBitmap.getWidth()) > width) {
                    bFlag = true;
                }
                // 更新字符间距
                x = x + textBitmap.getWidth() + spaceBetweenCharacters;
                // An exact fit closes the frame with nothing carried over.
                if (x == width) {
                    saveBitmapFrame("bitmap", bitmap, frameIdx++);
                    // 重新初始化位图和画布
                    bitmap = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
                    canvas = new Canvas(bitmap);
                    // 绘制透明背景
                    canvas.drawColor(Color.TRANSPARENT);
                    // 重置字符间距
                    x = 0;
                    if (i == txtLength - 1) {
                        //赋真实值
                        frameIndex = frameIdx;
                        //上次图片字长（用于拼图），如果为0，则拼下一帧就不用顾忌上一帧的尾巴了
                        pendingFrames = width;
                        return;
                    }
                } else if (x > width) {
                    // 如果超出帧宽度，则保存当前位图，并初始化新位图和画布
                    saveBitmapFrame("bitmap", bitmap, frameIdx++);
                    bitmap = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
                    canvas = new Canvas(bitmap);
                    // 绘制透明背景
                    canvas.drawColor(Color.TRANSPARENT);
                    if (true == bFlag) {
                        // 截取超出的部分并放置到新帧
                        int overflowWidth = x - spaceBetweenCharacters - width;
                        textBitmap = Bitmap.createBitmap(textBitmap,
                                textBitmap.getWidth() - overflowWidth,
                                0,
                                overflowWidth,
                                textBitmap.getHeight());
                        canvas.drawBitmap(textBitmap, 0, (height - textBitmap.getHeight()) / 2, null);
                        x = overflowWidth + spaceBetweenCharacters;
                    } else {
                        // Only the spacing spilled over, so the new frame starts after the spilled
                        // columns; x 65 on width 64 leaves x at 1.
                        x = x - width;
                    }
                    // When the glyph that overflowed is the last one, the new frame must still be
                    // saved and the count set before returning.
                    if (i == txtLength - 1) {
                        // 处理剩余文本
                        if (true == bFlag) {
                            if (x > width) {
                                pendingFrames = width;
                                saveBitmapFrame("bitmap", bitmap, frameIdx++);
                            } else {
                                pendingFrames = x;
                                if (pendingFrames >= width) {
                                    pendingFrames = width;
                                }
                                // 截取剩余文本并保存
                                Bitmap leftBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                                saveBitmapFrame("bitmap", leftBmp, frameIdx++);
                            }
                        } else if (x > 0 && x < width) {
                            // 保存剩余宽度的空白帧
                            Bitmap leftBmp = Bitmap.createBitmap(x, height, AppConst.BITMAP_CONFIG);
                            // When only spacing spilled over, the last frame is a transparent
                            // strip exactly x columns wide, which keeps that gap at the end of the
                            // sequence.
                            Canvas canvasTmp = new Canvas(leftBmp);
                            canvasTmp.drawColor(Color.TRANSPARENT);
                            saveBitmapFrame("bitmap", leftBmp, frameIdx++);
                            pendingFrames = x;
                        }
                        //赋真实值
                        frameIndex = frameIdx;
                        return;
                    }
                } else {
                    if (running == true) {
                        return;
                    }
                    // A frame that is not full is saved here as the last frame, and pendingFrames
                    // records how far x reached in it.
                    if (i == txtLength - 1) {
                        saveBitmapFrame("bitmap", bitmap, frameIdx);
                        frameIndex = frameIdx + 1;
                    } else {
                        // 未达到最大行宽时继续拼下一个字
                        if (frameIdx + 1 < lineMaxWidth) {
                            // The current frame stays open and the next glyph is drawn on it.
                            continue;
                        }
                        saveBitmapFrame("bitmap", bitmap, frameIdx);
                        frameIndex = frameIdx + 1;
                    }
                    pendingFrames = x;
                    return;
                }
            }
        }
    }

    /**
     * 竖式拼接
     * 给出固定的宽度，高度自适应
     */
    private void layoutVerticalLines() {
        // 删除旧的位图文件夹
        AppFileUtils.deleteRecursively(new File(host.getObjectDirectory() + File.separator + "bitmap"));
        // 获取文本长度
        int txtLength = text.length();
        if (txtLength > 1 && Character.isLowSurrogate(text.charAt(txtLength - 1))
                && Character.isHighSurrogate(text.charAt(txtLength - 2))) {
            txtLength--;
        }
        // 创建初始位图
        int y = 0;
        int frameIdx = 0;
        // Frames are created height wide and width tall, so glyphs stack downward and y counts
        // rows; the rest follows layoutHorizontalLines with heights in place of widths.
        Bitmap bitmap = Bitmap.createBitmap(height, width, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        // 字间距
        int spaceBetweenCharacters = fontInterval;
        // 根据最大行宽来判断是否需要新帧
        long lineMaxWidth = getMaxLineWidth() / width - 2;
        for (int i = 0; i < txtLength; i++) {
            if (running == true) {
                return;
            }
            // renderCharBitmap crops blank margins on all four sides and caps glyph height rather
            // than width, matching the downward stacking.
            Bitmap textBitmap = renderCharBitmap(i);
            if (running == true) {
                return;
            }
            if (textBitmap == null) {
                continue;
            }

            // 日文特殊处理部分
            if (running == true) {
                return;
            }
            // With a Japanese app locale, characters listed in AppConst.JAPAN_TEXT are turned by
            // quadrant 1 before stacking; this check reads a single UTF-16 unit, and a failed
            // substring skips the glyph.
            if (LanguageManager.getInstance().getLocale().getLanguage().toLowerCase().equals("ja")) {
                String useTxtargueIt = "";
                try {
                    useTxtargueIt = text.substring(i, i + 1);
                } catch (Exception e) {
                }
                if (running == true) {
                    return;
                }
                if (useTxtargueIt.isEmpty()) {
                    continue;
                }
                if (running == true) {
                    return;
                }
                if (AppConst.JAPAN_TEXT.contains(useTxtargueIt)) {
                    textBitmap = ImageUtils2.rotateByQuadrant(textBitmap, 1);
                }
            }
            if (running == true) {
                return;
            }
            //如果单字高度都比一帧的宽度还要大，则保存当前帧，新启一帧
            if ((textBitmap.getHeight() + spaceBetweenCharacters) > width) {
                //新启一帧
                canvas.drawBitmap(textBitmap, (height - textBitmap.getWidth()) / 2, y, null);
                // An oversized glyph closes the frame; unlike the horizontal layout, the
                // last-glyph case here sets pendingFrames to width directly.
                saveBitmapFrame("bitmap", bitmap, frameIdx++);
                bitmap = Bitmap.createBitmap(height, width, AppConst.BITMAP_CONFIG);
                canvas = new Canvas(bitmap);
                // 绘制透明背景
                canvas.drawColor(Color.TRANSPARENT);
                if (i == txtLength - 1) {
                    //赋真实值
                    frameIndex = frameIdx;
                    pendingFrames = width;
                    return;
                }
                y = 0;
            } else {
                if (running == true) {
                    return;
                }
                // Each glyph is centred across the column at (height - glyph width) / 2.
                canvas.drawBitmap(textBitmap, (height - textBitmap.getWidth()) / 2, y, null);

                boolean bFlag = false;
                if (y + textBitmap.getHeight() > width) {
                    bFlag = true;
                }
                // 更新字符间距
                y = y + textBitmap.getHeight() + spaceBetweenCharacters;
                if (running == true) {
                    return;
                }
                if (y == width) {
                    saveBitmapFrame("bitmap", bitmap, frameIdx++);
                    // 重新初始化位图和画布
                    bitmap = Bitmap.createBitmap(height, width, AppConst.BITMAP_CONFIG);
                    canvas = new Canvas(bitmap);
                    // 绘制透明背景
                    canvas.drawColor(Color.TRANSPARENT);
                    // 重置字符间距
                    y = 0;
                    if (i == txtLength - 1) {
                        //赋真实值
                        frameIndex = frameIdx;
                        pendingFrames = width;
                        return;
                    }
                } else if (y > width) {
                    if (running == true) {
                        return;
                    }
                    // 如果超出帧宽度，则保存当前位图，并初始化新位图和画布
                    saveBitmapFrame("bitmap", bitmap, frameIdx++);
                    bitmap = Bitmap.createBitmap(height, width, AppConst.BITMAP_CONFIG);
                    canvas = new Canvas(bitmap);
                    // 绘制透明背景
                    canvas.drawColor(Color.TRANSPARENT);
                    if (true == bFlag) {
                        // 截取超出的部分并放置到新帧
                        int overflowHeight = y - spaceBetweenCharacters - width;
                        textBitmap = Bitmap.createBitmap(textBitmap,
                                0,
                                textBitmap.getHeight() - overflowHeight,
                                textBitmap.getWidth(),
                                overflowHeight);
                        canvas.drawBitmap(textBitmap, (height - textBitmap.getWidth()) / 2, 0, null);
                        y = overflowHeight + spaceBetweenCharacters;
                    } else {
                        y = y - width;
                    }
                    if (i == txtLength - 1) {
                        // 处理剩余文本
                        if (true == bFlag) {
                            if (y > width) {
                                pendingFrames = width;
                                saveBitmapFrame("bitmap", bitmap, frameIdx++);
                            } else {
                                pendingFrames = y;
                                if (pendingFrames >= width) {
                                    pendingFrames = width;
                                }
                                // 截取剩余文本并保存
                                Bitmap leftBmp = Bitmap.createBitmap(bitmap, 0, 0, height, width);
                                saveBitmapFrame("bitmap", leftBmp, frameIdx++);
                            }
                        } else if (y > 0 && y < width) {
                            // 保存剩余高度的空白帧
                            Bitmap leftBmp = Bitmap.createBitmap(height, y, AppConst.BITMAP_CONFIG);
                            // A gap left only by spacing becomes a transparent frame y rows tall.
                            Canvas canvasTmp = new Canvas(leftBmp);
                            canvasTmp.drawColor(Color.TRANSPARENT);
                            saveBitmapFrame("bitmap", leftBmp, frameIdx++);
                            pendingFrames = y;
                        }
                        //赋真实值
                        frameIndex = frameIdx;
                        return;
                    }
                } else {
                    if (running == true) {
                        return;
                    }
                    if (i == txtLength - 1) {
                        saveBitmapFrame("bitmap", bitmap, frameIdx);
                        frameIndex = frameIdx + 1;
                    } else {
                        // 未达到最大行宽时继续拼下一个字
                        if (frameIdx + 1 < lineMaxWidth) {
                            continue;
                        }
                        saveBitmapFrame("bitmap", bitmap, frameIdx);
                        frameIndex = frameIdx + 1;
                    }
                    // pendingFrames here is a row count, the filled height of the last column
                    // frame.
                    pendingFrames = y;
                    return;
                }
            }
        }
    }

    /**
     * 获取帧宽度
     */
    private int getBitmapWidth(int index) {
        if (running == true) {
            return 0;
        }
        // Returns 0 on a stop request or when host.loadBitmap gives null, which
        // appendBitmapSegments reads as no frame to top up.
        int ret = 0;
        Bitmap bitmap = this.host.loadBitmap("bitmap", index);
        if (bitmap != null) {
            ret = bitmap.getWidth();
        }
        return ret;
    }

    /**
     * 从指定帧往前统计连续空白帧的个数
     */
    private int countTrailingSpaces(int endIndex) {
        // The loop below declares its own frameIndex, which hides the field of that name, so this
        // scan leaves the frame count untouched.
        int key = 0;
        // This counts blank frames backwards from endIndex until the first non-blank one. It
        // returns 0 when endIndex is negative or a stop was requested (running set).
        for (int frameIndex = endIndex; frameIndex >= 0; frameIndex--) {
            if (running == true) {
                return 0;
            }
            // 从指定路径加载位图
            Bitmap bitmap = ImageUtils.loadBitmap(host.bitmapDirectory(""), host.filePrefix("", -1), frameIndex, 1);
            // 判断位图是否为黑色
            boolean isBlack = ImageUtils2.isBlackBitmap(bitmap);
            // Frames are loaded through ImageUtils.loadBitmap with the host's bitmap directory and
            // prefix; counting ends at the first frame that ImageUtils2.isBlackBitmap does not
            // report as blank.
            if (isBlack == true) {
                key++;
            } else {
                break;
            }
        }
        return key;
    }

    /**
     * 获取最后一个非空白帧，并去掉其右侧的空白列
     */
    private Bitmap takeLastBitmap() {
        // With no frames the result is null; if every frame is blank it is frame 0's uncropped
        // bitmap, and in both cases frameIndex keeps its value.
        Bitmap bitmap = null;
        // 遍历所有帧
        for (int i = frameIndex; i > 0; i--) {
            if (running == true) {
                return null;
            }
            // 从后往前取图
            bitmap = this.host.loadBitmap("bitmap", i - 1);
            // 跳过空白帧
            if (true == ImageUtils2.isBlackBitmap(bitmap)) {
                continue;
            }
            // Only the right blank columns are removed, so any blank run before the content in
            // that frame is kept.
            bitmap = ImageUtils2.cropHorizontalMargins(bitmap,
                    0,
                    ImageUtils2.countRightBlankColumns(bitmap));
            // frameIndex becomes the found frame's index, which is the number of frames before it,
            // and buildSingleLineBitmaps walks exactly those.
            frameIndex = i - 1;
            break;
        }
        return bitmap;
    }

    /**
     * 获取最大的行宽
     */
    private long getMaxLineWidth() {
        // A fixed Long.MAX_VALUE: renderLinesFit's over-width branch needs a running total above
        // it, and the layouts' frame limit is this value divided by width, minus 2.
        return Long.MAX_VALUE;
    }

    /**
     * 生成一张文字bitmap
     */
    private Bitmap renderCharBitmap(int index) {
        Bitmap textBitmap = null;
        String character = "";
        try {
            // One code point is taken per glyph, and the low half of a surrogate pair is skipped.
            if (index > 0 && Character.isLowSurrogate(text.charAt(index))
                    && Character.isHighSurrogate(text.charAt(index - 1))) {
                return null;
            }
            // offsetByCodePoints takes one whole code point, so a supplementary character becomes
            // a two-unit string; an index out of range throws and the exception is swallowed.
            character = text.substring(index, text.offsetByCodePoints(index, 1));
        } catch (Exception e) {

        }
        // The reference comparison works because character keeps the same "" literal when the try
        // block throws, and a code point that was taken is never empty.
        if (character == "") {
            return null;
        }
        if (running == true) {
            return null;
        }
        // updateTextColor is passed true only for the first character after a run of split
        // characters, and false for other ordinary characters; split characters themselves leave
        // the colour as it was.
        if (AppConst.SPLIT_CHARS.contains(character)) {
            inSplitWord = true;
        } else if (inSplitWord == true) {
            super.updateTextColor(true);
            inSplitWord = false;
        } else {
            super.updateTextColor(false);
        }
        // 计算位图的高度
        int bitmapHeight = (int) Math.ceil(textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent);
        // 创建位图
        textBitmap = Bitmap.createBitmap((int) Math.ceil(textPaint.measureText(character)) + italicPadding, bitmapHeight, AppConst.BITMAP_CONFIG);
        // The canvas is as wide as the measured advance plus italicPadding and ceil(descent -
        // ascent) tall, with the baseline at the ascent's magnitude, so the whole line height
        // fits.
        Canvas canvasTxt = new Canvas(textBitmap);
        // 绘制透明背景
        canvasTxt.drawColor(Color.TRANSPARENT);
        drawTextWithStroke(canvasTxt, character, 0, Math.abs(textPaint.getFontMetrics().ascent));
        // A glyph bitmap that ImageUtils2.isBlackBitmap reports blank is not cropped away; it
        // keeps its top-left quarter by integer halves, so 10 by 17 becomes 5 by 8.
        if (true == ImageUtils2.isBlackBitmap(textBitmap)) {
            textBitmap = Bitmap.createBitmap(textBitmap, 0, 0, (int) Math.ceil(textBitmap.getWidth() / 2), (int) Math.ceil(textBitmap.getHeight() / 2));
        } else {
            textBitmap = ImageUtils2.cropMargins(textBitmap,
                    ImageUtils2.countTopBlankRows(textBitmap),
                    ImageUtils2.countBottomBlankRows(textBitmap),
                    ImageUtils2.countLeftBlankColumns(textBitmap),
                    ImageUtils2.countRightBlankColumns(textBitmap));
        }
        if (running == true) {
            return null;
        }
        // 字高超过帧宽度时截取高度
        if (textBitmap.getHeight() > width) {
            // A glyph taller than width, which is the column height in the vertical layout, is cut
            // to width minus fontInterval rows, or to width when that difference is not positive;
            // width 64 and interval 2 give 62 rows.
            int key = fontInterval;
            if (width - key > 0) {
                key = width - key;
            } else {
                key = width;
            }
            textBitmap = Bitmap.createBitmap(textBitmap, 0, 0, textBitmap.getWidth(), key);
        }
        return textBitmap;
    }

    /**
     * 生成一张文字bitmap，过滤字符只裁剪左右空白
     */
    private Bitmap renderCharFiltered(int index) {
        // Works like renderCharBitmap except for the cropping rule and for capping width instead
        // of height, since the result feeds the horizontal layout.
        Bitmap textBitmap = null;
        String character = "";
        try {
            if (index > 0 && Character.isLowSurrogate(text.charAt(index))
                    && Character.isHighSurrogate(text.charAt(index - 1))) {
                return null;
            }
            character = text.substring(index, text.offsetByCodePoints(index, 1));
        } catch (Exception e) {

        }
        if (character == "") {
            return null;
        }
        if (running == true) {
            return null;
        }
        if (AppConst.SPLIT_CHARS.contains(character)) {
            inSplitWord = true;
        } else if (inSplitWord == true) {
            super.updateTextColor(true);
            inSplitWord = false;
        } else {
            super.updateTextColor(false);
        }
        // 计算位图的高度
        int bitmapHeight = (int) Math.ceil(textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent);
        // 创建位图
        textBitmap = Bitmap.createBitmap((int) Math.ceil(textPaint.measureText(character)) + italicPadding, bitmapHeight, AppConst.BITMAP_CONFIG);
        Canvas canvasTxt = new Canvas(textBitmap);
        // 绘制透明背景
        canvasTxt.drawColor(Color.TRANSPARENT);
        drawTextWithStroke(canvasTxt, character, 0, Math.abs(textPaint.getFontMetrics().ascent));

        if (true == ImageUtils2.isBlackBitmap(textBitmap)) {
            textBitmap = Bitmap.createBitmap(textBitmap, 0, 0, (int) Math.ceil(textBitmap.getWidth() / 2), (int) Math.ceil(textBitmap.getHeight() / 2));
        } else {
            int top = 0;
            int bottom = 0;
            int left = 0;
            int right = 0;
            // Characters in AppConst.FILTER_CHARS keep their top and bottom blank rows, so their
            // vertical place within the font's line height survives the centring in
            // layoutHorizontalLines.
            if (!AppConst.FILTER_CHARS.contains(character)) {
                top = ImageUtils2.countTopBlankRows(textBitmap);
                bottom = ImageUtils2.countBottomBlankRows(textBitmap);
                left = ImageUtils2.countLeftBlankColumns(textBitmap);
                right = ImageUtils2.countRightBlankColumns(textBitmap);
            } else {
                left = ImageUtils2.countLeftBlankColumns(textBitmap);
                right = ImageUtils2.countRightBlankColumns(textBitmap);
            }
            textBitmap = ImageUtils2.cropMargins(textBitmap,
                    top,
                    bottom,
                    left,
                    right);
        }
        if (running == true) {
            return null;
        }
        // 字宽超过帧宽度时截取宽度
        if (textBitmap.getWidth() > width) {
            // Glyphs wider than a frame are cut the same way as in renderCharBitmap: width 64 and
            // interval 2 keep the left 62 columns.
            int key = fontInterval;
            if (width - key > 0) {
                key = width - key;
            } else {
                key = width;
            }
            textBitmap = Bitmap.createBitmap(textBitmap, 0, 0, key, textBitmap.getHeight());
        }
        return textBitmap;
    }

    /**
     * Runs the whole pipeline once: bit 2 of host.getBaseHeight regenerates the frames, bit 8
     * loads text effects, and the model is flagged for re-creation at the end. The layout comes
     * from the model's getFontT value 0 to 3 combined with its in-effect index; effects 2 and 3
     * skip alignLastBitmap and get their own frame order and seam handling.
     */
    private void renderSubtitle() {

        // initPaint from the base renderer runs before any glyph is measured or drawn.
        super.initPaint();

        segmentSize = chooseSegmentSize();

        // 根据排版生成结果图片
        if ((this.host.getBaseHeight() & 2) == 2) {

            // The host cache is cleared before any frame is written.
            this.host.clearCache();

            switch (host.getSubtitleModel().getFontT()) {
                case 0: {
                    // fontInterval -1 selects whole-chunk rendering through fitSingleLineBitmaps;
                    // any other value lays glyphs out one by one with that spacing.
                    if (fontInterval == -1) {
                        // 生成单行位图
                        if (false == fitSingleLineBitmaps()) {
                            return;
                        }
                        if (running == true) {
                            return;
                        }
                    } else {
                        // 横向排列
                        layoutHorizontalLines();
                        if (running == true) {
                            return;
                        }
                        if (host.getSubtitleModel().getInEffectsIndex() == 3
                                || host.getSubtitleModel().getInEffectsIndex() == 2) {
                            //特效3和特效2不处理末尾空白
                        } else {
                            alignLastBitmap();
                        }
                    }

                    LogUtil.log("----SubtitleThread generateSingleLineBitmaps:----");
                    if (running == true) {
                        return;
                    }
                    // Effect 3 then re-stitches the frames back to front into bitmaptmp, and the
                    // frame count becomes frameOffset.
                    if (host.getSubtitleModel().getInEffectsIndex() == 3) {
                        buildSingleLineBitmaps();
                        frameIndex = frameOffset;
                    }
                    break;
                }
                case 1: {
                    // 竖式排列
                    layoutVerticalLines();
                    if (running == true) {
                        return;
                    }
                    applyEffectStyle(3);
                    if (host.getSubtitleModel().getInEffectsIndex() == 3) {
                        rebuildLeftAligned();
                    }
                    if (running == true) {
                        return;
                    }
                    if (host.getSubtitleModel().getInEffectsIndex() == 3
                            || host.getSubtitleModel().getInEffectsIndex() == 2) {
                        //特效3和特效2不处理末尾空白
                    } else {
                        alignLastBitmap();
                    }
                }
                break;
                case 2: {
                    // FontT 2 forces left placement through the base field fontPositionX before
                    // any combining, then either turns every frame by quadrant 2 for effect 3 or
                    // rebuilds the frames turned and back to front.
                    fontPositionX = 0; //居左
                    if (fontInterval == -1) {
                        // 生成单行位图
                        if (false == fitSingleLineBitmaps()) {
                            return;
                        }
                        if (running == true) {
                            return;
                        }
                    } else {
                        // 横向排列
                        layoutHorizontalLines();
                    }
                    LogUtil.log("----SubtitleThread generateSingleLineBitmaps:----");
                    if (running == true) {
                        return;
                    }
                    if (host.getSubtitleModel().getInEffectsIndex() == 3) {
                        applyEffectStyle(2);
                    } else {
                        rebuildRightAligned();
                        // Only the rebuild path replaces the count; the rotation path keeps
                        // frameIndex as it was.
                        frameIndex = frameOffset;
                    }
                    if (running == true) {
                        return;
                    }
                    if (host.getSubtitleModel().getInEffectsIndex() == 3
                            || host.getSubtitleModel().getInEffectsIndex() == 2) {
                        //特效3和特效2不处理末尾空白
                    } else {
                        alignLastBitmap();
                    }
                }
                break;
                case 3: {
                    // 竖式排列
                    layoutVerticalLines();
                    if (running == true) {
                        return;
                    }
                    applyEffectStyle(1);
                    if (host.getSubtitleModel().getInEffectsIndex() == 2) {
                        rebuildFromRight();
                    }
                    if (running == true) {
                        return;
                    }
                    if (host.getSubtitleModel().getInEffectsIndex() == 3
                            || host.getSubtitleModel().getInEffectsIndex() == 2) {
                        //特效3和特效2不处理末尾空白
                    } else {
                        alignLastBitmap();
                    }
                }
                break;
            }

            if (running == true) {
                return;
            }
            //如果不循环，则对齐最后一帧
            if (!host.getSubtitleModel().getLoopFlag()) {
                // Non-looping items with effect 2 or 3 get a last frame that holds content cropped
                // and pinned, which also sets pendingFrames to width and so makes mergeLoopFrame
                // skip its seam step.
                renderAlignedLastBitmap();
            }

            if (running == true) {
                return;
            }
            if (pendingFrames == 0) {
                // A value of 0 is stored as width, marking the last frame as full.
                pendingFrames = width;
            }
            // The model receives the last frame's filled width and the frame count before seams
            // are merged or frames scaled.
            host.getSubtitleModel().setLastBmpLength(pendingFrames);
            host.getSubtitleModel().setImageNum(frameIndex);

            if (running == true) {
                return;
            }
            //合帧
            mergeLoopFrame();

            // 处理缩放
            if (super.fontScale > 0) {
                // Scaling and partition colouring both act on frameIndex frames, so the count must
                // be final by now.
                scaleBitmaps(frameIndex);
            }

            if (running == true) {
                return;
            }
            // Partition colour is applied only when there is no text effect content and the chosen
            // colour is not Color.BLACK.
            if (host.getSubtitleModel().getTextEffectContent().isEmpty() && host.getSubtitleModel().getPartitionColorRGB() != Color.BLACK) {
                super.applyPartitionColor(frameIndex);
            }

            if (running == true) {
                return;
            }
            host.setPageCount(1);
            // setZoom receives the frame count; applyInEffects later reads it back through
            // getZoom.
            host.setZoom(frameIndex);

            if (host.getParent() != null) {
                host.getParent().refresh();
            }
        }

        if (running == true) {
            return;
        }
        //生成特效文件
        if ((this.host.getBaseHeight() & 8) == 8) {
            // Bit 8 of getBaseHeight loads the text effects independently of whether frames were
            // regenerated above.
            loadTextEffects();
        }

        if (running == true) {
            return;
        }
        //如果自带特效的选项为true，则在生成的新图片上重新生成
        if (!host.getSubtitleModel().getTextEffectContent().isEmpty()) {
            if (host.getSubtitleModel().getTextEffectStatic() == true) {
                // In-effects are applied only for non-empty text effect content with the static
                // flag set, over host.getZoom() frames.
                super.applyInEffects(host.getZoom());
            }
        }

        if (running == true) {
            return;
        }
        host.getSubtitleModel().setReCreate(true);

        if (running == true) {
            return;
        }
        // These flags are set only after every step has finished. Setting running also makes
        // every later running check in this object stop.
        running = true;
        done = true;
    }

    /**
     * 非循环时按特效对齐最后一帧的位图
     */
    private void renderAlignedLastBitmap() {
        // Acts only for effects 2 and 3; every other effect returns at once.
        if (host.getSubtitleModel().getInEffectsIndex() == 3
                || host.getSubtitleModel().getInEffectsIndex() == 2) {
            //只处理特效3和特效2
        } else {
            return;
        }
        // 获取索引为frameIndex - 1的位图
        Bitmap bitmap = this.host.loadBitmap("bitmap", frameIndex - 1);
        int leftSpaceNum = ImageUtils2.countLeftBlankColumns(bitmap);
        int rightSpaceNum = ImageUtils2.countRightBlankColumns(bitmap);
        // 如果左边空白加右边空白的宽度不小于一帧宽度，则不处理
        if (leftSpaceNum + rightSpaceNum >= width) {
            // Blank columns on both sides adding up to the width mean the frame holds nothing to
            // move.
            return;
        }
        if (running == true) {
            return;
        }
        // 裁剪掉左右两边的空白列
        bitmap = ImageUtils2.cropHorizontalMargins(bitmap, leftSpaceNum, rightSpaceNum);
        Bitmap bitmapTmp = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmapTmp);
        canvas.drawColor(Color.TRANSPARENT);
        // Effect 2 pins the content left and effect 3 right; either way pendingFrames becomes
        // width, which later stops mergeLoopFrame from filling a seam.
        switch (host.getSubtitleModel().getInEffectsIndex()) {
            case 2:
                canvas.drawBitmap(bitmap, 0, 0, null);
                pendingFrames = width;
                break;
            case 3:
                canvas.drawBitmap(bitmap, width - bitmap.getWidth(), 0, null);
                pendingFrames = width;
                break;
        }
        if (running == true) {
            return;
        }
        // 将处理后的位图保存为新的一帧
        this.saveBitmapFrame("bitmap", bitmapTmp, frameIndex - 1);
    }

    /**
     * 在尾部添加空的图片
     */
    private void appendBlankWidth(int blankWidth) {
        // Splits a blank run into full transparent frames plus one narrower remainder, all
        // appended to bitmaptmp: with width 64, 150 pixels give two 64-wide frames and one 22
        // wide, 128 gives exactly two, and 64 or less gives one frame of that width.
        int cnt = width;
        if (blankWidth > cnt) {
            // 计算需要创建的符合条件的位图数量
            int numBitmaps = (int) Math.floor(blankWidth / (double) cnt);
            for (int index = 0; index < numBitmaps; index++) {
                if (running == true) {
                    return;
                }
                // 创建一个空白位图
                Bitmap bmp = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
                Canvas canvasTxt = new Canvas(bmp);
                // 绘制透明背景
                canvasTxt.drawColor(Color.TRANSPARENT);
                // 保存该帧
                saveBitmapFrame("bitmaptmp", bmp, frameOffset++);
            }
            if (blankWidth == width * numBitmaps) {
                return;
            }
            // 创建一个空白位图，宽度为空格数 - 完整位图的宽度
            Bitmap bmp = Bitmap.createBitmap(blankWidth - width * numBitmaps, height, AppConst.BITMAP_CONFIG);
            Canvas canvasTxt = new Canvas(bmp);
            // 绘制透明背景
            canvasTxt.drawColor(Color.TRANSPARENT);
            if (running == true) {
                return;
            }
            // 保存该帧
            saveBitmapFrame("bitmaptmp", bmp, frameOffset++);
        } else {
            // 创建一个空白位图，宽度为空格数
            Bitmap bmp = Bitmap.createBitmap(blankWidth, height, AppConst.BITMAP_CONFIG);
            // 创建一个画布对象，并将画布对象设置为透明背景
            Canvas canvasTxt = new Canvas(bmp);
            canvasTxt.drawColor(Color.TRANSPARENT);
            if (running == true) {
                return;
            }
            // 将该帧保存为图片
            saveBitmapFrame("bitmaptmp", bmp, frameOffset++);
        }
    }

    /**
     * 拼接一个过长的bitmap并处理之后的bitmap段
     */
    private int appendBitmapSegments(Bitmap currentBitmap, int paddedIndex, boolean isLastLine) {
        // Returns 0 on cancellation, so the caller must check running before trusting the index.
        if (running == true) {
            return 0;
        }
        //先去判断原bitmap是否具备可补充性（是否本身就有空白部分）
        int lastBitmapWidth = getBitmapWidth(paddedIndex - 1);
        // paddedIndex is the next free frame index in the bitmap folder; the returned value is the
        // next free index after this strip has been placed.
        int arrayIndex = 0;
        int index = 0;
        // 已经填充完成的长度
        int paddedLength = 0;
        // 如果最后一帧的宽度不为0且未填满
        if (0 != lastBitmapWidth && width != lastBitmapWidth) {
            // 需要填充的长度
            int paddingLength = width - lastBitmapWidth;
            // 补充最后一帧的长度
            Bitmap lastBitmap = this.host.loadBitmap("bitmap", paddedIndex - 1);
            // 如果当前位图的宽度大于填充长度，则将其裁剪
            if (currentBitmap.getWidth() > paddingLength) {
            } else {
                // 否则，填充完成长度为当前位图的宽度
                paddingLength = currentBitmap.getWidth();
            }
            // With width 64, a previous frame 40 wide and a 150-wide strip, 24 columns top up that
            // frame; then count = ceil(126 / 64) = 2, giving a full frame from columns 24..87 and
            // a last piece from 88..149.
            Bitmap firtBmp = Bitmap.createBitmap(
                    currentBitmap, 0, 0,
                    paddingLength, height);
            if (running == true) {
                return 0;
            }
            // combineHorizontal places both parts by alignment on a full-width frame and sets
            // pendingFrames to their combined width; null from it only follows a stop request.
            lastBitmap = combineHorizontal(lastBitmap, firtBmp);
            if (lastBitmap == null) {
                return 0;
            }
            if (running == true) {
                return 0;
            }
            // 删除填充前的最后一帧
            deletePngFrame("bitmap", paddedIndex - 1);
            if (running == true) {
                return 0;
            }
            // 保存填充后的最后一帧
            saveBitmapFrame("bitmap", lastBitmap, paddedIndex-1);
            // 已经填充完成的长度
            paddedLength = paddingLength;
            index = paddingLength;
        }

        if (running == true) {
            return 0;
        }
        // 计算剩余需要拼接的图片数量
        int count = (int) Math.ceil((double) (currentBitmap.getWidth() - paddedLength) / (double) width);
        // 如果最后一行没有剩余部分，则直接返回
        if (isLastLine && count == 0) {
            // A last strip that was used up topping up the previous frame adds no frames.
            return paddedIndex;
        }

        while (arrayIndex < count) {
            boolean isLastChunk;
            if (running == true) {
                return 0;
            }
            isLastChunk = arrayIndex == count - 1;

            if (isLastChunk) {
                Bitmap nextBitmap;
                // Mid-text the leftover is saved narrower than width so the next strip can top it
                // up; on the last strip it is dropped if blank, with pendingFrames set to width,
                // or widened to a full frame by combineHorizontal.
                if (!isLastLine) {
                    nextBitmap = Bitmap
                            .createBitmap(currentBitmap, index, 0, currentBitmap.getWidth() - index, height);
                } else {
                    // 如果当前行是最后一行，则截取剩余部分
                    Bitmap lastBitmap = Bitmap
                            .createBitmap(currentBitmap, index, 0, currentBitmap.getWidth() - index, height);
                    // 如果剩余部分为空白，则直接返回
                    if (true == ImageUtils2.isBlackBitmap(lastBitmap)) {
                        pendingFrames = width;
                        return paddedIndex;
                    } else {
                        // 否则，将其补成一帧
                        nextBitmap = combineHorizontal(lastBitmap, null);
                    }
                }
                if (running == true) {
                    return 0;
                }
                if (nextBitmap != null) {
                    saveBitmapFrame("bitmap", nextBitmap, paddedIndex);
                }
                paddedIndex++;
            } else {
                if (running == true) {
                    return 0;
                }
                // 否则，保存当前行的图片，并更新当前行的长度
                Bitmap nextBitmap = Bitmap.createBitmap(currentBitmap, index, 0, width, height);
                if (running == true) {
                    return 0;
                }
                saveBitmapFrame("bitmap", nextBitmap, paddedIndex);
                index += width;
                paddedIndex++;
            }
            // 更新数组下标
            arrayIndex++;
        }
        return paddedIndex;
    }

    /**
     * 拼接图片文件，并截取超过宽度的文件进行另启一帧处理
     */
    private boolean renderLinesFit(ArrayList<String> arrayList, int segmentSize) {

        if (running == true) {
            return false;
        }

        boolean ret = true;
        // blankCount is updated only when a chunk ends in whitespace, so a chunk without any keeps
        // the value from an earlier chunk.
        int blankCount = 0;
        // frameIndex2 is the running next-free frame index; it is copied into frameIndex only when
        // the whole pass succeeds.
        int frameIndex2 = 0;
        try {
            // 当前行的最大宽度
            long maxLineWidth = getMaxLineWidth();
            // 当前行的总宽度
            long totalLineWidth = 0L;

            //获取字体的基本高度
            double bitmapHeight = Math.ceil(textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent);
            boolean isArrayOk = false;

            for (int index = 0; index < arrayList.size(); index++) {
                if (running == true) {
                    ret = false;
                    return false;
                }
                // This local text hides the field and holds only the current chunk.
                String text = arrayList.get(index);
                // 字符串之后的空格长度，空格得按照实际像素宽度计算
                String txtBlankAppend = StringUtils.getTrailingWhitespace(text);
                // 转换为像素，避免空格长出现偏差
                double realTxtBlankAppendLength = 0;
                // 过长的空格换行处理
                if (!txtBlankAppend.isEmpty()) {
                    realTxtBlankAppendLength = (int) Math.ceil(textPaint.measureText(txtBlankAppend));
                    // Trailing whitespace in pixels sets how many blank frames may end the
                    // sequence: with width 64, 100 pixels of spaces allow ceil(1.56) = 2.
                    blankCount = (int) Math.ceil((float) realTxtBlankAppendLength / width);
                }
                double lineWidth = Math.ceil(textPaint.measureText(text));

                // 计算总长度
                totalLineWidth = (int)totalLineWidth + (int)lineWidth;
                LogUtil.log("----最大宽度-----maxWidth：" + maxLineWidth);
                LogUtil.log("----当前宽度-----totalWidth：" + totalLineWidth);
                boolean isOverMaxWidth = false;
                int beyondMaxWidth = 0;

                // Past the running limit the strip is narrowed by the excess, and the frame it
                // ends on is re-laid out by reflowBitmap before the loop stops.
                if (totalLineWidth > maxLineWidth) {
                    LogUtil.log("----超出了最大范围--begin---");
                    beyondMaxWidth = (int) (totalLineWidth - maxLineWidth);
                    isOverMaxWidth = true;
                    lineWidth = lineWidth - beyondMaxWidth;
                }
                // 创建画布
                Bitmap textBitmap = Bitmap.createBitmap((int) lineWidth + italicPadding, (int) bitmapHeight, AppConst.BITMAP_CONFIG);
                Canvas canvas = new Canvas(textBitmap);
                // 绘制透明背景
                canvas.drawColor(Color.TRANSPARENT);
                drawTextWithStroke(canvas, text, 0, Math.abs(textPaint.getFontMetrics().ascent));
                // 裁剪上下的空白
                textBitmap = ImageUtils2.cropVerticalMargins(textBitmap,
                        ImageUtils2.countTopBlankRows(textBitmap),
                        ImageUtils2.countBottomBlankRows(textBitmap));
                // 居中处理
                if (null == (textBitmap = centerVertically(textBitmap))) {
                    // centerVertically returns null only on a stop request.
                    ret = false;
                    return false;
                }
                // 拼接一行的点阵图
                isArrayOk = false;
                // Only the last chunk is treated as the final line, which lets its leftover be
                // widened to a full frame or dropped when blank.
                if (index == arrayList.size() - 1) {
                    frameIndex2 = appendBitmapSegments(textBitmap, frameIndex2, true);
                    isArrayOk = true;
                } else {
                    frameIndex2 = appendBitmapSegments(textBitmap, frameIndex2, false);
                }

                // 如果末尾的空白帧超过空格所占的帧数
                if (countTrailingSpaces(frameIndex2 - 1) > blankCount) {
                    // More blank frames at the end than the trailing whitespace explains makes the
                    // pass fail, so fitSingleLineBitmaps retries with a smaller chunk.
                    ret = false;
                    break;
                }
                // A chunk within the limit moves on to the next one, and the last chunk ends the
                // loop.
                if (isOverMaxWidth == false) {
                    if (isArrayOk) {
                        break;
                    } else {
                        continue;
                    }
                }
                //已经拼上去还超出最后宽度的处理：把最末的一个点阵图拿出重新处理
                if (running == true) {
                    ret = false;
                    return false;
                }
                // 将剩余长度重新计算并重置
                reflowBitmap(frameIndex2 - 1);
                if (running == true) {
                    ret = false;
                    return false;
                }
                LogUtil.log("----超出了最大范围--end---");
                break;
            }
        } catch (Exception e) {
            // Any exception turns the pass into a failure, which the caller answers with a smaller
            // chunk.
            ret = false;
        } catch (Error e) {
            // Errors, OutOfMemoryError among them, are logged and also counted as a failed pass.
            LogUtil.log("----outputSingleLineBitmaps: OutOfMemoryError----");
            LogUtil.log(e.getMessage());
            LogUtil.log("----outputSingleLineBitmaps:----" + e.getStackTrace());
            ret = false;
        } finally {
            // The frame count changes only after a successful pass, so a failed attempt leaves
            // frameIndex as it was.
            if (ret == true) {
                frameIndex = frameIndex2;
            }
        }
        return ret;
    }

    /**
     * 旋转后从右往左重新拼接
     */
    private void rebuildRightAligned() {
        int trimmedLength = 0; // 需要裁剪的长度
        int leftOverWidth = 0; // 剩余的宽度

        // 遍历所有帧
        for (int index = frameIndex; index > 0; index--) {
            if (running == true) {
                return;
            }
            // 从后往前拼
            Bitmap currentHorizontalLine = host.loadBitmap("bitmap", index - 1);

            // Each frame is turned by quadrant 2 before stitching, and frames are taken from last
            // to first.
            currentHorizontalLine = ImageUtils2.rotateByQuadrant(currentHorizontalLine, 2);
            // On the last frame only pendingFrames columns hold content, and after turning by
            // quadrant 2 they are read from the right end. With width 64 and 40, columns 24..63
            // are kept.
            if (index == frameIndex) {
                trimmedLength = currentHorizontalLine.getWidth();
                leftOverWidth = pendingFrames == 0 ? width : pendingFrames; // 获取最后一帧的宽度
                Bitmap overflowBitmap = Bitmap.createBitmap(
                        currentHorizontalLine,
                        trimmedLength - leftOverWidth, 0,
                        leftOverWidth, currentHorizontalLine.getHeight());
                saveBitmapFrame("bitmaptmp", overflowBitmap, frameOffset++);
            } else {
                Bitmap overflowBitmap = loadFrameBitmap(
                        "bitmaptmp", frameOffset - 1);
                // Earlier frames are appended after the open tmp frame, with anything past width
                // opening a new tmp frame.
                appendToLastLine(overflowBitmap, currentHorizontalLine);
            }

        }
        if (running == true) {
            return;
        }
        // The final open tmp frame is padded on the right with its content at the left, and
        // pendingFrames takes its unpadded width.
        padLastBitmap(frameOffset - 1);
        // 删除Bitmap文件夹
        AppFileUtils.deleteRecursively(new File(host.getObjectDirectory() + File.separator + "bitmap"));

        // 将临时文件夹重命名为Bitmap文件夹
        File file = new File(host.getObjectDirectory() + File.separator + "bitmaptmp");
        // The bitmap folder is already gone, so bitmaptmp takes its name and its reversed frame
        // order becomes the new sequence.
        if (file.exists()) {
            file.renameTo(new File(host.getObjectDirectory() + File.separator + "bitmap"));
        }
    }

    /**
     * 左对齐
     */
    private void rebuildLeftAligned() {
        // 遍历所有帧
        for (int index = frameIndex; index > 0; index--) {
            if (running == true) {
                return;
            }
            // 从后往前拼
            Bitmap currentHorizontalLine = host.loadBitmap("bitmap", index - 1);

            // Here the last frame's content is taken from its left pendingFrames columns, and
            // earlier frames are prepended to it.
            if (index == frameIndex) {
                // The last frame's content is read from its left pendingFrames columns.
                Bitmap overflowBitmap = Bitmap.createBitmap(
                        currentHorizontalLine,
                        0, 0,
                        pendingFrames, currentHorizontalLine.getHeight());
                saveBitmapFrame("bitmaptmp", overflowBitmap, frameOffset++);
            } else {
                Bitmap overflowBitmap = loadFrameBitmap(
                        "bitmaptmp", frameOffset - 1);
                // prependBitmap puts each earlier frame in front of the open tmp frame, so columns
                // within a tmp frame stay in text order while tmp frame 0 holds the end.
                prependBitmap(currentHorizontalLine, overflowBitmap);
            }

        }
        if (running == true) {
            return;
        }
        // The final tmp frame is padded with its content at the right edge.
        alignTmpRight(frameOffset - 1);
        // 删除Bitmap文件夹
        AppFileUtils.deleteRecursively(new File(host.getObjectDirectory() + File.separator + "bitmap"));

        // 将临时文件夹重命名为Bitmap文件夹
        File file = new File(host.getObjectDirectory() + File.separator + "bitmaptmp");
        if (file.exists()) {
            file.renameTo(new File(host.getObjectDirectory() + File.separator + "bitmap"));
        }
    }

    /**
     * 右对齐
     */
    private void rebuildFromRight() {
        int trimmedLength = 0; // 需要裁剪的长度
        int leftOverWidth = 0; // 剩余的宽度

        // 遍历所有帧
        for (int index = frameIndex; index > 0; index--) {
            if (running == true) {
                return;
            }
            // 从后往前拼
            Bitmap currentHorizontalLine = host.loadBitmap("bitmap", index - 1);

            // Same as rebuildRightAligned without turning the frames, and pendingFrames is used as
            // given for the right-hand slice of the last frame.
            if (index == frameIndex) {
                trimmedLength = currentHorizontalLine.getWidth();
                leftOverWidth = pendingFrames; // 获取最后一帧的宽度
                Bitmap overflowBitmap = Bitmap.createBitmap(
                        currentHorizontalLine,
                        trimmedLength - leftOverWidth, 0,
                        leftOverWidth, currentHorizontalLine.getHeight());
                saveBitmapFrame("bitmaptmp", overflowBitmap, frameOffset++);
            } else {
                Bitmap overflowBitmap = loadFrameBitmap(
                        "bitmaptmp", frameOffset - 1);
                // Earlier frames are appended after the open tmp frame, splitting at width.
                appendToLastLine(overflowBitmap, currentHorizontalLine);
            }

        }
        if (running == true) {
            return;
        }
        padLastBitmap(frameOffset - 1);
        // 删除Bitmap文件夹
        AppFileUtils.deleteRecursively(new File(host.getObjectDirectory() + File.separator + "bitmap"));

        // 将临时文件夹重命名为Bitmap文件夹
        File file = new File(host.getObjectDirectory() + File.separator + "bitmaptmp");
        if (file.exists()) {
            file.renameTo(new File(host.getObjectDirectory() + File.separator + "bitmap"));
        }
    }

    /**
     * 按指定方式旋转所有帧的位图
     */
    private void applyEffectStyle(int layoutType) {
        // Turns every existing frame in place by the given quadrant count through
        // ImageUtils2.rotateByQuadrant; frames that fail to load are skipped, and a layoutType
        // outside 1 to 3 saves frames back unchanged.
        for (int frameIdx = 0; frameIdx < frameIndex; frameIdx++) {
            if (running == true) {
                return;
            }
            Bitmap currentBitmap = host.loadBitmap("bitmap", frameIdx);
            if (currentBitmap == null) {
                continue;
            }
            if (running == true) {
                return;
            }
            switch (layoutType) {
                case 1:
                    currentBitmap = ImageUtils2.rotateByQuadrant(currentBitmap, 1);
                    break;
                case 2:
                    currentBitmap = ImageUtils2.rotateByQuadrant(currentBitmap, 2);
                    break;
                case 3:
                    currentBitmap = ImageUtils2.rotateByQuadrant(currentBitmap, 3);
                    break;
            }
            if (running == true) {
                return;
            }
            // 保存旋转后的图片
            super.saveBitmapFrame("bitmap", currentBitmap, frameIdx);
        }
    }

    /**
     * 合帧和非循环字幕处理
     */
    private boolean mergeLoopFrame() {
        // Only effects 2 and 3 reach the seam handling, and every early exit returns true.
        if (this.host.getSubtitleModel().getInEffectsIndex() == 3
                || this.host.getSubtitleModel().getInEffectsIndex() == 2) {
            //只处理特效3和特效2
        } else {
            return true;
        }
        if (running == true) {
            return true;
        }
        // pendingFrames of 0 or width means the last frame is already full, so there is no seam to
        // fill. renderAlignedLastBitmap sets it to width for non-looping items, which also stops
        // this method.
        if (this.pendingFrames == 0 || this.pendingFrames == width) {
            return true;
        }
        // 创建一个空的位图，用于存储合帧后的图片
        Bitmap bitmap = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT); // 绘制透明背景

        // 加载最后一帧的位图
        Bitmap lastFrame = host.loadBitmap("bitmap", frameIndex - 1);

        // 如果只有一帧或者不是循环字幕，则将最后一帧图片贴到空位图上
        if (frameIndex == 1 || !host.getSubtitleModel().getLoopFlag()) {
            // With one frame, or without looping, the last frame is copied onto a full-width
            // transparent frame, widening a narrow last strip to width.
            canvas.drawBitmap(lastFrame, 0, 0, null);
            // 保存合帧后的位图
            return super.saveBitmapFrame(
                    "bitmap", bitmap, frameIndex - 1);
        }
        if (running == true) {
            return true;
        }
        // 否则，加载第一帧的位图，并将两张图片拼在一起
        Bitmap firstFrame = host.loadBitmap("bitmap", 0);
        // Looping items fill the unused part of the last frame from frame 0. With effect 2 and
        // pendingFrames 40 at width 64, columns 0..23 of frame 0 land at 40..63.
        if (this.host.getSubtitleModel().getInEffectsIndex() == 2) {
            canvas.drawBitmap(lastFrame, 0, 0, null);
            canvas.drawBitmap(firstFrame, pendingFrames, 0, null);
        } else if (running == true) {
            return true;
        } else if (this.host.getSubtitleModel().getInEffectsIndex() == 3) {
            canvas.drawBitmap(lastFrame, 0, 0, null);
            // Effect 3 shifts frame 0 left by pendingFrames: with width 64 and pendingFrames 40,
            // frame 0's columns 40..63 are drawn over columns 0..23.
            canvas.drawBitmap(firstFrame, -pendingFrames, 0, null);
        } else {
            return true;
        }
        // 保存合帧后的位图
        return super.saveBitmapFrame(
                "bitmap", bitmap, frameIndex - 1);

    }

    /**
     * 将字符串按照分割大小来拆分
     */
    private ArrayList<String> splitTextByChunk(String text, int segmentSize) {
        // 创建一个新的ArrayList来存储分割后的文本块
        ArrayList<String> textChunks = new ArrayList<>();
        if (running == true) {
            return textChunks;
        }
        StringBuilder builder = new StringBuilder(text);
        // 计算需要分块的数量
        int numChunks = (int) Math.ceil(text.length() / (double) segmentSize);
        for (int i = 0; i < numChunks; i++) {
            // 如果处理取消标志为真，则返回空的ArrayList
            if (running == true) {
                // A stop request returns a fresh empty list, so chunks already cut are discarded.
                return new ArrayList<String>();
            }
            String chunk;
            // 如果是最后一个块，则取最后的字符串部分
            if (i == numChunks - 1) {
                chunk = builder.substring(i * segmentSize, text.length());
            } else {
                // 否则，取当前块的字符串部分
                chunk = builder.substring(i * segmentSize, (i + 1) * segmentSize);
            }
            // 将字符串块添加到结果ArrayList中
            textChunks.add(chunk);
        }
        // 返回分割后的文本块ArrayList
        return textChunks;
    }

    /**
     * 将位图按帧高度垂直居中，不足时补空白，超出时裁剪
     */
    private Bitmap centerVertically(Bitmap bitmap) {
        // 处理取消时返回空
        if (running == true) {
            return null;
        }
        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();
        Bitmap centered;

        // 如果图片的高度小于帧高度
        if (bitmapHeight < this.height) {
            // 计算图片垂直居中的起始位置
            int x = (int) Math.ceil((this.height - bitmapHeight) / 2d);
            centered = Bitmap.createBitmap(bitmapWidth, this.height, AppConst.BITMAP_CONFIG);
            Canvas canvas = new Canvas(centered);
            canvas.drawColor(Color.TRANSPARENT);
            // 将图片垂直居中绘制到新图片上
            canvas.drawBitmap(bitmap, 0, x, null);
        } else {
            // 计算图片垂直居中的起始位置
            int x = (int) Math.ceil((bitmapHeight - this.height) / 2d);
            // 裁剪图片的上下边距
            centered = Bitmap.createBitmap(bitmap, 0, x, bitmapWidth, this.height);
        }
        // 返回居中后的图片
        return centered;
    }

    /**
     * 将两个Bitmap对象按照字体位置横向合并，并返回合并后的Bitmap对象。
     */
    private Bitmap combineHorizontal(Bitmap bitmap1, Bitmap bitmap2) {
        // 如果取消标志为真，则返回空
        if (running == true) {
            return null;
        }
        // 创建一个新的Bitmap对象，用于存储合并后的图片
        Bitmap bitmap = Bitmap.createBitmap(width, height, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmap);

        // 将画布背景设置为透明
        canvas.drawColor(Color.TRANSPARENT);

        // 计算两个图片的总宽度
        int totalWidth = bitmap1.getWidth() + (bitmap2 != null ? bitmap2.getWidth() : 0);

        // 如果两个图片的总宽度大于等于当前位图的宽度，或者是特效2和特效3，则居左展示
        if (totalWidth >= width || host.getSubtitleModel().getInEffectsIndex() == 2 || host.getSubtitleModel().getInEffectsIndex() == 3) {
            // 将第一个图片绘制到画布的左侧
            canvas.drawBitmap(bitmap1, 0, 0, null);
            // 如果第二个图片不为空，则将第二个图片紧接着绘制
            if (null != bitmap2) {
                canvas.drawBitmap(bitmap2, bitmap1.getWidth(), 0, null);
            }
        } else {
            // 根据字体位置的不同，进行相应的图片合并操作
            switch (fontPositionX) {
                case 0:
                    // 将第一个图片绘制到画布的左侧
                    canvas.drawBitmap(bitmap1, 0, 0, null);
                    // 如果第二个图片不为空，则将第二个图片紧接着绘制
                    if (null != bitmap2) {
                        canvas.drawBitmap(bitmap2, bitmap1.getWidth(), 0, null);
                    }
                    break;
                // Centring uses floor((width - total) / 2): width 64 with 31 columns of content
                // starts at 16.
                case 1:
                    // 将第一个图片绘制到画布的中间位置
                    canvas.drawBitmap(bitmap1, (float) Math.floor((width - totalWidth) / (double) 2), 0, null);
                    // 如果第二个图片不为空，则将第二个图片紧接着绘制
                    if (null != bitmap2) {
                        canvas.drawBitmap(bitmap2, (float) Math.floor((width - totalWidth) / (double) 2) + bitmap1.getWidth(), 0, null);
                    }
                    break;
                // Right placement puts bitmap2 against the right edge and bitmap1 directly before
                // it.
                case 2:
                    // 如果第二个图片不为空，则将第二个图片绘制到画布的右侧
                    if (null != bitmap2) {
                        canvas.drawBitmap(bitmap2, width - bitmap2.getWidth(), 0, null);
                    }
                    // 将第一个图片绘制到第二个图片的左侧
                    canvas.drawBitmap(bitmap1, width - (null != bitmap2 ? bitmap2.getWidth() + bitmap1.getWidth() : bitmap1.getWidth()), 0, null);
                    break;
            }
        }
        // 设置最后一帧的宽度
        pendingFrames = bitmap1.getWidth();
        // pendingFrames ends as the combined content width, which callers use as the filled width
        // of the frame just built.
        if (bitmap2 != null) {
            pendingFrames = bitmap1.getWidth() + bitmap2.getWidth();
        }
        // 返回合并后的图片
        return bitmap;
    }

    /**
     * 将前一段位图拼接到临时帧的前面，超出宽度的部分另存一帧
     */
    private void prependBitmap(Bitmap bitmapBefore, Bitmap bitmapAfter) {
        // bitmapAfter is the open tmp frame and bitmapBefore the content that precedes it in the
        // text; a full open frame makes bitmapBefore a new tmp frame as it is.
        if (bitmapAfter.getWidth() == width) {
            // 将位图保存到文件中,并更新当前帧的偏移量
            saveBitmapFrame(
                    "bitmaptmp", bitmapBefore, frameOffset++);
        } else if (bitmapBefore.getWidth() + bitmapAfter.getWidth() <= width) {
            // 如果两个位图的总宽度小于或等于当前位图的宽度，则直接拼接
            // 创建一个新的位图，并设置宽度为两个位图的宽度之和
            Bitmap bitmap = Bitmap.createBitmap(bitmapBefore.getWidth() + bitmapAfter.getWidth(), height, AppConst.BITMAP_CONFIG);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT);
            // 将第一个位图绘制到画布的左侧
            canvas.drawBitmap(bitmapBefore, 0, 0, null);
            // 将第二个位图绘制到画布的右侧
            canvas.drawBitmap(bitmapAfter, bitmapBefore.getWidth(), 0, null);
            // 删除上一帧
            deleteFrameCache("bitmaptmp", frameOffset - 1);
            // 将位图保存到文件中
            saveBitmapFrame("bitmaptmp", bitmap, frameOffset - 1);
        } else {
            // 如果两个位图的总宽度大于当前位图的宽度
            // 创建一个新的位图，并设置宽度为当前位图的宽度
            if (running == true) {
                return;
            }
            // With width 64, a 30-wide open frame and a 50-wide earlier piece, addNum is 16: the
            // piece's columns 16..49 fill the left 34 columns, and its columns 0..15 open a new
            // tmp frame.
            int addNum = (bitmapBefore.getWidth() + bitmapAfter.getWidth()) - width;
            Bitmap bitmap = Bitmap.createBitmap(
                    width, height, AppConst.BITMAP_CONFIG);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT);
            // 将第二个位图绘制到画布的右侧
            canvas.drawBitmap(bitmapAfter, width - bitmapAfter.getWidth(), 0, null);
            // 将第一个位图超出部分之后的区域绘制到画布的左侧
            canvas.drawBitmap(Bitmap.createBitmap(bitmapBefore, addNum, 0, width - bitmapAfter.getWidth(), height), 0, 0, null);
            // 删除上一帧
            deleteFrameCache("bitmaptmp", frameOffset - 1);
            // 将位图保存到文件中
            saveBitmapFrame("bitmaptmp", bitmap, frameOffset - 1);
            // 再保存一张，用来临时接驳
            bitmapAfter = Bitmap.createBitmap(
                    bitmapBefore, 0, 0, addNum, height);
            // 将接驳位图保存到文件中
            saveBitmapFrame("bitmaptmp", bitmapAfter, frameOffset++);
        }
    }
    /**
     * 启动线程，用于执行合成动态图的操作。
     */
    @Override
    public void run() {
        // 从动态图内容中获取文本内容
        text = host.getSubtitleModel().getText();
        // 生成动态图
        renderSubtitle();
    }
}
