/*
 * Tests the conversion run by Main.main from an .xls workbook to arrears.json. The first test
 * builds a two-sheet workbook in a temporary folder, runs main on its path and reads the JSON back
 * to check which rows are kept and how cells map to keys. The second checks that no arguments, or
 * a path to a nonexistent file, leaves no JSON file.
 */
package com.ralrovan;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONUtil;
import org.apache.poi.hssf.usermodel.*;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;

public class MainTest {

    /**
     * JSON keys in the order of workbook columns 1 to 13; column 0 never appears in the output.
     */
    private static final String[] FIELDS = {"usercode", "username", "useraddress", "userphone", "yearmonth",
            "syysl", "qm", "zm", "xbjs", "xbby", "ysl", "hjqf", "ycwq"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // The program writes arrears.json where hutool resolves this relative name (here, the classpath root).
    private final File json = FileUtil.file("arrears.json");

    @Test
    public void writesKeptRowsOfEverySheet() throws Exception {
        File xls = folder.newFile("arrears.xls");
        try (HSSFWorkbook workbook = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls)) {
            for (int s = 0; s < 2; s++) {
                HSSFSheet sheet = workbook.createSheet("sheet" + s);
                // Rows 0 to 7 are leading rows the program skips; rows 8 to 37 are the 30 data
                // rows.
                for (int r = 0; r < 8 + 30; r++) {
                    HSSFRow row = sheet.createRow(r);
                    for (int c = 0; c < 14; c++) {
                        // Each value names its sheet, row and column, so an output string shows
                        // which cell it came from.
                        row.createCell(c).setCellValue(String.format("s%d-r%02d-c%02d", s, r, c));
                    }
                }
                // A user code of 6 characters is dropped.
                sheet.getRow(9).getCell(1).setCellValue("123456");
                // A numeric user code and a row without its last cell are kept; a row of column 0 alone is dropped.
                sheet.getRow(10).getCell(1).setCellValue(1234567);
                sheet.getRow(10).removeCell(sheet.getRow(10).getCell(13));
                sheet.createRow(8 + 30).createCell(0).setCellValue("note");
            }
            workbook.write(out);
        }
        // A file that is not replaced would not parse.
        FileUtil.writeUtf8String(StrUtil.repeat('x', 100000), json);

        Main.main(new String[]{xls.getAbsolutePath()});

        String text = FileUtil.readUtf8String(json);
        assertTrue(text.length() > 8192);
        JSONArray rows = JSONUtil.parseArray(text);
        // Each sheet has 30 data rows, minus dropped row 9, giving 29; two sheets give 58.
        assertEquals(2 * 29, rows.size());
        for (int i = 0; i < FIELDS.length; i++) {
            // Key FIELDS[i] takes column i + 1, so "usercode" is "s0-r08-c01".
            assertEquals(String.format("s0-r08-c%02d", i + 1), rows.getJSONObject(0).getStr(FIELDS[i]));
        }
        assertEquals("1234567", rows.getJSONObject(1).getStr("usercode"));
        // A missing cell is written as an empty string.
        assertEquals("", rows.getJSONObject(1).getStr("ycwq"));
        // Index 57 is the last kept row: sheet 1, row 37.
        assertEquals("s1-r37-c13", rows.getJSONObject(57).getStr("ycwq"));
    }

    @Test
    public void argumentChecksWriteNothing() {
        // Deleting first makes the final exists check depend only on these two calls.
        FileUtil.del(json);
        Main.main(new String[0]);
        Main.main(new String[]{new File(folder.getRoot(), "missing.xls").getAbsolutePath()});
        assertFalse(json.exists());
    }
}
