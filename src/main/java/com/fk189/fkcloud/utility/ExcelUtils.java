/*
 * Apache POI helpers for reading and writing spreadsheets through Android content URIs.
 * openWorkbook and getSheetNames call AppFileUtils.getFilePath only to choose the format from the
 * extension: .xls or .et open as HSSF, .xlsx as XSSF, parsed from the stream the resolver opens.
 * The colour helpers convert POI colours or palette indexes to packed ints with alpha forced to
 * 0xFF, and getColorIndex maps an int back to the nearest built-in palette entry. getCellValue
 * turns cells into Strings, Dates or Booleans, and the save methods write a workbook to a URI or
 * file, reporting failure as false.
 */
package com.fk189.fkcloud.utility;

import android.content.Context;
import android.net.Uri;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Color;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelUtils {

    /**
     * Returns a Date for date-formatted numeric or formula cells, a String for other text, numeric
     * and formula cells, a Boolean for boolean cells, and "" for a null cell or any other cell
     * type. Numeric and non-date formula cells are switched to string type in place, which
     * modifies the workbook itself. A value containing a dot is normalised through Double, so
     * "1.50" becomes "1.5" and "2.00" becomes "2.0", while a value such as "3" is kept as read.
     */
    public static Object getCellValue(Cell cell) {
        Object cellValue = "";
        if (cell != null) {
            switch (cell.getCellType()) {
                case Cell.CELL_TYPE_STRING:
                    cellValue = cell.getRichStringCellValue().getString();
                    break;
                case Cell.CELL_TYPE_FORMULA:
                    try {
                        if (DateUtil.isCellDateFormatted(cell))
                            cellValue = cell.getDateCellValue();
                        else {
                            //1.0 1.00 0.1 0.0 均视为数字
                            cell.setCellType(Cell.CELL_TYPE_STRING);
                            String stringValue = cell.getStringCellValue();
                            if (stringValue.indexOf(".") > -1)
                                stringValue = String.valueOf(new Double(stringValue));
                            cellValue = stringValue.trim();
                        }
                    } catch (Exception e) {
                        cellValue = "";
                    }
                    break;
                case Cell.CELL_TYPE_NUMERIC:
                    if (DateUtil.isCellDateFormatted(cell)) {
                        cellValue = cell.getDateCellValue();
                        break;
                    }
                    //1.0 1.00 0.1 0.0 均视为数字
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    String stringValue = cell.getStringCellValue();
                    if (stringValue.indexOf(".") > -1)
                        stringValue = String.valueOf(new Double(stringValue));
                    cellValue = stringValue.trim();
                    break;
                case Cell.CELL_TYPE_BOOLEAN:
                    cellValue = cell.getBooleanCellValue();
                    break;
            }
        }
        return cellValue;
    }

    /**
     * Packs the first three RGB components of an XSSF or HSSF colour into 0xFFRRGGBB. It returns
     * defaultRgb for other Color types, for the HSSF automatic colour and for a colour with no RGB
     * data.
     */
    public static int colorToRgb(Color color, int defaultRgb) {
        int rgb = 0xFFFFFFFF;
        if(color instanceof XSSFColor) {
            byte[] rgbBytes = ((XSSFColor) color).getRgb();

            if(rgbBytes == null) {
                return defaultRgb;
            }

            byte r, g, b;
            r = rgbBytes[0];
            g = rgbBytes[1];
            b = rgbBytes[2];

            // Each step clears one byte lane of the all-ones start value and puts the component's
            // bits there. Sign extension of a negative byte only sets higher bits that are already
            // 1, so r=0x12, g=0x34, b=0x56 gives 0xFF123456, and r=(byte)0xC8 still lands as 0xC8
            // in the red lane.
            rgb = (rgb & ((r << 16) | 0xFF00FFFF));
            rgb = (rgb & ((g << 8) | 0xFFFF00FF));
            rgb = (rgb & (b | 0xFFFFFF00));
        } else if (color instanceof HSSFColor) {
            if(color instanceof HSSFColor.AUTOMATIC) {
                return defaultRgb;
            }

            short[] rgbBytes = ((HSSFColor) color).getTriplet();
            if(rgbBytes == null) {
                return defaultRgb;
            }

            short r, g, b;
            r = rgbBytes[0];
            g = rgbBytes[1];
            b = rgbBytes[2];

            rgb = (rgb & ((r << 16) | 0xFF00FFFF));
            rgb = (rgb & ((g << 8) | 0xFFFF00FF));
            rgb = (rgb & (b | 0xFFFFFF00));
        } else {
            return defaultRgb;
        }

        return rgb;
    }

    /**
     * Looks paletteIndex up in an HSSF workbook's custom palette and packs it the same way as
     * colorToRgb. XSSF and other workbooks, unknown indexes and colours without a triplet return
     * defaultRgb.
     */
    public static int getPaletteColorRgb(Workbook workbook, short paletteIndex, int defaultRgb) {
        if(workbook instanceof HSSFWorkbook) {
            HSSFPalette palette = ((HSSFWorkbook) workbook).getCustomPalette();
            HSSFColor customColor = palette.getColor(paletteIndex);
            if(customColor == null) {
                return defaultRgb;
            }

            short[] rgbArray = customColor.getTriplet();
            if(rgbArray == null) {
                return defaultRgb;
            }

            short r, g, b;
            r = rgbArray[0];
            g = rgbArray[1];
            b = rgbArray[2];

            int rgb = 0xFFFFFFFF;
            rgb = (rgb & ((r << 16) | 0xFF00FFFF));
            rgb = (rgb & ((g << 8) | 0xFFFF00FF));
            rgb = (rgb & (b | 0xFFFFFF00));
            return rgb;
        } else {
            return defaultRgb;
        }
    }

    /**
     * Uses the same packing as the XSSF branch of colorToRgb, with a null colour also mapped to
     * defaultRgb.
     */
    public static int xssfColorToRgb(XSSFColor color, int defaultRgb) {
        if(color == null) {
            return defaultRgb;
        }

        byte[] rgbBytes = color.getRgb();
        if(rgbBytes == null) {
            return defaultRgb;
        }

        byte r, g, b;
        r = rgbBytes[0];
        g = rgbBytes[1];
        b = rgbBytes[2];

        int rgb = 0xFFFFFFFF;
        rgb = (rgb & ((r << 16) | 0xFF00FFFF));
        rgb = (rgb & ((g << 8) | 0xFFFF00FF));
        rgb = (rgb & (b | 0xFFFFFF00));
        return rgb;
    }

    /**
     * The index of the standard palette colour nearest to rgb (alpha ignored), for styles that
     * take palette indexes. The automatic colour is never picked.
     */
    public static short getColorIndex(int rgb) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        // Black is only the starting value: the first non-automatic entry always replaces it,
        // since any distance is below Long.MAX_VALUE.
        short bestIndex = HSSFColor.BLACK.index;
        long bestDistance = Long.MAX_VALUE;
        for (HSSFColor color : HSSFColor.getIndexHash().values()) {
            if (color instanceof HSSFColor.AUTOMATIC) {
                continue;
            }
            short[] triplet = color.getTriplet();
            long dr = triplet[0] - r;
            long dg = triplet[1] - g;
            long db = triplet[2] - b;
            // This is the squared Euclidean distance in RGB. Ties go to the smaller index, so the
            // result does not depend on the map's iteration order; for example, 0xFF0000 matches
            // any entry with triplet (255,0,0) at distance 0, and the lowest such index wins.
            long distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance || (distance == bestDistance && color.getIndex() < bestIndex)) {
                bestDistance = distance;
                bestIndex = color.getIndex();
            }
        }
        return bestIndex;
    }

    /**
     * Builds an XSSFColor from the low 24 bits of rgb, ignoring alpha: 0x80123456 yields RGB bytes
     * {0x12, 0x34, 0x56}.
     */
    public static XSSFColor toXssfColor(int rgb) {
        byte[] armgb = new byte[3];   //rgb数组

        int red = rgb & 0xFF0000;
        int green = rgb & 0xFF00;
        int blue = rgb & 0xFF;
        armgb[0] = (byte) (red>>16);
        armgb[1] = (byte) (green>>8);
        armgb[2] = (byte) (blue);

        XSSFColor xssfColor = new XSSFColor();
        xssfColor.setRgb(armgb);
        return xssfColor;
    }

    /**
     * Writes workbook to the stream the resolver opens for uri and returns false on any exception.
     * The finally block repeats the close quietly so the failure path also releases the stream.
     * The workbook itself is left open for the caller.
     */
    public static boolean saveWorkbookToUri(Context context, Workbook workbook, Uri uri) {
        OutputStream os = null;
        try {
            os = context.getContentResolver().openOutputStream(uri);
            workbook.write(os);
            os.flush();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(os);
        }

        return true;
    }

    /**
     * Works like saveWorkbookToUri, but FileOutputStream creates the file or truncates an existing
     * one.
     */
    public static boolean saveWorkbookToFile(Workbook workbook, File file) {
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            workbook.write(os);
            os.flush();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(os);
        }

        return true;
    }

    /**
     * Returns null when the resolved name does not end in .xls, .xlsx or .et, or when parsing
     * fails. The check is case-sensitive, so "BOOK.XLS" is rejected. On success the workbook is
     * returned to the caller, which is responsible for closing it.
     */
    public static Workbook openWorkbook(Context context, Uri uri) {
        String filePath = AppFileUtils.getFilePath(context, uri);
        if(filePath == null) {
            return null;
        }

        if(!filePath.endsWith(".xls") && !filePath.endsWith(".xlsx") && !filePath.endsWith(".et")) {
            return null;
        }

        // fileSuffix is the text from the last dot, so "q1.report.xlsx" gives ".xlsx" and opens as
        // XSSF; ".et" is parsed with the binary HSSF reader, like ".xls".
        String fileSuffix = filePath.substring(filePath.lastIndexOf("."));

        Workbook workbook = null;
        InputStream openFileInput = null;
        try {
            openFileInput = context.getContentResolver().openInputStream(uri);
            if(".xls".equals(fileSuffix) || ".et".equals(fileSuffix))
                workbook = new HSSFWorkbook(openFileInput);
            else if(".xlsx".equals(fileSuffix))
                workbook = new XSSFWorkbook(openFileInput);
        } catch(Exception ex) {
            closeQuietly(openFileInput);
            return null;
        }

        return workbook;
    }

    /**
     * Opens the file the same way as openWorkbook and returns its sheet names in sheet order. An
     * unsupported name or a parse failure yields an empty list rather than null, and both the
     * workbook and the stream are closed before returning.
     */
    public static List<String> getSheetNames(Context context, Uri uri) {
        List<String> sheetNames = new ArrayList<>();

        String filePath = AppFileUtils.getFilePath(context, uri);
        if(filePath == null) {
            return sheetNames;
        }

        if(!filePath.endsWith(".xls") && !filePath.endsWith(".xlsx") && !filePath.endsWith(".et")) {
            return sheetNames;
        }

        String fileSuffix = filePath.substring(filePath.lastIndexOf("."));

        Workbook workbook = null;
        InputStream openFileInput = null;
        try {
            openFileInput = context.getContentResolver().openInputStream(uri);
            if(".xls".equals(fileSuffix) || ".et".equals(fileSuffix))
                workbook = new HSSFWorkbook(openFileInput);
            else if(".xlsx".equals(fileSuffix))
                workbook = new XSSFWorkbook(openFileInput);
        } catch(Exception ex) {
            closeQuietly(openFileInput);
            return sheetNames;
        }

        if(workbook != null) {
            for(int i = 0; i < workbook.getNumberOfSheets(); i++) {
                sheetNames.add(workbook.getSheetName(i));
            }
            closeQuietly(workbook);
        }
        closeQuietly(openFileInput);

        return sheetNames;
    }

    /**
     * Closes closeable if it is non-null and ignores any exception, so cleanup in finally blocks
     * cannot replace the method's result.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
