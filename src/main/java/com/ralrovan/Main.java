/*
 * Converts a legacy .xls workbook named by the first argument into a JSON array and writes it to
 * arrears.json in the working directory. main checks the argument, creates the static jsonArray,
 * and streams every sheet (sheet index -1) through the SAX row handler. The handler appends one
 * object per kept row to that shared array. Once reading returns, the array is written out, so
 * jsonArray must be created before the read starts.
 */
package com.ralrovan;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.file.FileWriter;
import cn.hutool.core.lang.Console;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;
import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.sax.handler.RowHandler;

import java.io.BufferedWriter;
import java.io.File;

@SuppressWarnings("FieldCanBeLocal")
public class Main {

    /**
     * Shared by main and the row handler; it stays null until main creates it, and the handler
     * writes into it.
     */
    private static JSONArray jsonArray = null;

    public static void main(String[] args) {
        // 检查参数
        if (args.length <= 0) {
            Console.log(">>>INFO<<<请输入参数！");
            return;
        }
        if (!FileUtil.isFile(args[0])) {
            Console.log(">>>INFO<<<{}不是一个文件！", args[0]);
            return;
        }
        // 初始化jsonArray
        jsonArray = JSONUtil.createArray();
        // 获得xls文件对象
        File file = FileUtil.file(args[0]);
        // 读取xls文件对象并处理
        ExcelUtil.read03BySax(file, -1, createRowHandler());
        // 准备写入文件
        FileWriter jsonFileWriter = new FileWriter("arrears.json");
        // Passing false opens the file in overwrite mode, so any earlier arrears.json is replaced.
        BufferedWriter bufferedWriter = jsonFileWriter.getWriter(false);
        try {
            // The whole array is written as one compact string; a write error is only printed.
            bufferedWriter.write(jsonArray.toString());
            bufferedWriter.flush();
            bufferedWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static RowHandler createRowHandler() {
        // 跳过前8行表头，只处理用户编号长度不小于7的行
        return (sheetIndex, rowIndex, rowList) -> {
            if (rowIndex >= 8) {
                // 处理文件
                CollUtil.padRight(rowList, 14, "");
                // Cells added by padding are empty strings, so a row without column 1 gives length
                // 0 and is dropped.
                String usercode = Convert.toStr(rowList.get(1));
                // Column 1 is read as text; rows whose user code has fewer than 7 characters
                // are dropped.
                if (usercode.length() < 7) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                // Columns 1 to 13 map in order to the JSON fields, so each data row is padded to
                // 14 cells.
                jsonObject.put("usercode", rowList.get(1));
                jsonObject.put("username", rowList.get(2));
                jsonObject.put("useraddress", rowList.get(3));
                jsonObject.put("userphone", rowList.get(4));
                jsonObject.put("yearmonth", rowList.get(5));
                jsonObject.put("syysl", rowList.get(6));
                jsonObject.put("qm", rowList.get(7));
                jsonObject.put("zm", rowList.get(8));
                jsonObject.put("xbjs", rowList.get(9));
                jsonObject.put("xbby", rowList.get(10));
                jsonObject.put("ysl", rowList.get(11));
                jsonObject.put("hjqf", rowList.get(12));
                jsonObject.put("ycwq", rowList.get(13));
                // Objects are appended in the order the reader delivers rows.
                jsonArray.put(jsonObject);
            }
        };
    }

}
