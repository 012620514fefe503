/*
 * Converts drawing items (text objects and path items such as strokes, shapes and symbols) to and
 * from XML with dom4j. The XML is either a whole list under a ViewList root or a single Path
 * element used for undo records. The writers, list2Xml and undoPath2String, emit one Path element
 * per item: a common attribute set, plus a set chosen by whether the item is text and, for paths,
 * by its shape. The readers, xml2List and string2UndoPath, branch on pen_type and pen_shape to
 * rebuild GraffitiText or GraffitiPath objects. So each writer and reader pair must agree on
 * attribute names and on the color and point-list text formats produced by the helpers below.
 */
package com.melrenia.android.drawview.util

import android.graphics.Color
import com.melrenia.android.drawview.drawview.GraffitiColor
import com.melrenia.android.drawview.drawview.GraffitiPath
import com.melrenia.android.drawview.drawview.GraffitiView
import com.melrenia.android.drawview.drawview.Undoable
import com.melrenia.android.text.GraffitiText
import org.dom4j.Document
import org.dom4j.DocumentException
import org.dom4j.DocumentHelper
import org.dom4j.Element

/**
 * Declared as an object, so callers use XmlUtil.xml2List and similar without an instance. No
 * function here keeps state between calls; sampleXml is a public, reassignable example of a
 * ViewList document.
 */
object XmlUtil {

    //示例：序列化后的涂鸦数据
    var sampleXml = "<?xml version='1.0' encoding='UTF-8'?><ViewList><Path pen_type=\"HAND\" pen_shape=\"SYMBOL\" pen_width=\"43.62\" color=\"#000000\" rotate_degree=\"0\" pivot_x=\"378.00\" pivot_y=\"528.00\" text_rotate=\"0\" end_x=\"300.384003\" end_y=\"257.884155\" symbol=\"&#x266C;\"></Path><Path pen_type=\"TEXT\" color=\"#000000\" rotate_degree=\"0\" pivot_x=\"378.00\" pivot_y=\"528.00\" size=\"43.619999\" text_rotate=\"-98.314646\" text_x=\"225.300186\" text_y=\"803.692200\" text=\"&#x4ED6;&#x5E38;&#x5E38;&#x53D1;&#x5446;\"></Path><Path pen_type=\"HAND\" pen_shape=\"HAND_WRITE\" pen_width=\"20.00\" color=\"#ff0000\" rotate_degree=\"0\" pivot_x=\"378.00\" pivot_y=\"528.00\" point_list=\"{381.8,402.9}-{411.7,445.0}-{465.5,526.7}-{489.5,566.2}-\" text_rotate=\"0\"></Path><Path pen_type=\"HAND\" pen_shape=\"HAND_WRITE\" pen_width=\"20.00\" color=\"#ff0000\" rotate_degree=\"0\" pivot_x=\"378.00\" pivot_y=\"528.00\" point_list=\"{211.8,439.6}-{312.3,647.0}-{341.5,658.4}-{374.3,658.4}-{413.9,653.6}-{452.3,634.4}-{491.2,612.3}-{529.6,587.1}-{563.7,560.1}-{592.9,531.3}-{613.6,510.9}-{627.0,497.7}-{634.9,491.7}-{638.5,489.9}-{640.3,489.9}-{640.3,489.9}-{637.9,491.7}-\" text_rotate=\"0\"></Path><Path pen_type=\"HAND\" pen_shape=\"HAND_WRITE\" pen_width=\"20.00\" color=\"#ff0000\" rotate_degree=\"0\" pivot_x=\"378.00\" pivot_y=\"528.00\" point_list=\"{307.4,470.2}-{320.5,469.9}-{320.5,469.9}-{328.1,470.2}-{334.8,473.2}-{341.5,478.2}-{347.4,486.2}-{350.7,496.1}-{352.7,507.1}-{353.5,520.6}-{353.5,530.3}-{353.5,541.6}-{353.5,551.5}-{353.3,557.3}-{353.3,561.2}-{353.3,563.4}-{353.3,563.9}-{354.4,563.9}-{357.7,563.9}-{360.5,563.4}-{363.6,563.1}-{366.4,563.1}-{369.2,564.8}-{370.9,570.3}-{371.2,574.7}-{371.5,578.6}-{371.7,581.0}-{371.7,582.1}-{371.7,582.4}-{372.3,582.4}-\" text_rotate=\"0\"></Path></ViewList>"

    /**
     * parseText throws DocumentException on malformed XML. Kotlin has no checked exceptions, so
     * this annotation only makes Java callers handle it.
     */
    @Throws(DocumentException::class)
    fun xml2List(xml: String): List<Undoable> {
        // Items are appended in document order, so the returned list keeps the order of the Path
        // elements.
        val list: MutableList<Undoable> = ArrayList()
        val doc: Document = DocumentHelper.parseText(xml)
        // Only direct children named Path are visited. The root's own name is not checked, and
        // other child elements are ignored.
        val iterator = doc.rootElement.elementIterator("Path")
        while (iterator.hasNext()) {
            val recordEle = iterator.next() as Element
            // dom4j returns null for an absent attribute, so reading value on it throws a
            // NullPointerException. Every attribute read in this loop is therefore required for
            // its branch.
            val penType = recordEle.attribute("pen_type").value
            // string2PenType maps unknown names to HAND, so only the exact text "TEXT" selects the
            // text branch.
            val pen = string2PenType(penType)
            if (pen == GraffitiView.Pen.TEXT) {
                //是字符
                val size = recordEle.attribute("size").value
                val color = recordEle.attribute("color").value
                // rotate_degree goes straight through toInt, so it must be integer text such as
                // "0"; "0.5" would throw NumberFormatException.
                val rotateDegree = recordEle.attribute("rotate_degree").value
                val pivotX = recordEle.attribute("pivot_x").value
                val pivotY = recordEle.attribute("pivot_y").value
                val textRotate = recordEle.attribute("text_rotate").value
                val textX = recordEle.attribute("text_x").value
                val textY = recordEle.attribute("text_y").value
                val text = recordEle.attribute("text").value
                val identify = recordEle.attribute("identify").value
                // text_rotate may hold a fraction because it is written from currentRotate. It is
                // parsed as a float and then truncated toward zero, so "-98.314646" becomes -98.
                val graffitiText = GraffitiText(
                    text, size.toFloat(),
                    GraffitiColor(Color.parseColor(color)),
                    textRotate.toFloat().toInt(),
                    rotateDegree.toInt(),
                    textX.toFloat(),
                    textY.toFloat(),
                    pivotX.toFloat(),
                    pivotY.toFloat()
                )
                // identify is not a constructor argument, so it is assigned after the object is
                // built.
                graffitiText.identify = identify.toInt()
                list.add(graffitiText)
            } else {
                val path = GraffitiPath()
                // pen_type is read again for the path. Non-text values keep their own constant, so
                // ERASER stays ERASER and unknown names become HAND.
                val penType = recordEle.attribute("pen_type").value
                val penShape = recordEle.attribute("pen_shape").value
                val penWidth = recordEle.attribute("pen_width").value
                val color = recordEle.attribute("color").value
                val rotateDegree = recordEle.attribute("rotate_degree").value
                val pivotX = recordEle.attribute("pivot_x").value
                val pivotY = recordEle.attribute("pivot_y").value
                val identify = recordEle.attribute("identify").value
                // An unrecognized shape name is stored as HAND_WRITE by string2PenShape.
                path.shape = string2PenShape(penShape)
                path.pen = string2PenType(penType)
                path.color = GraffitiColor(Color.parseColor(color))
                path.penWidth = penWidth.toFloat()
                path.rotateDegree = rotateDegree.toInt()
                path.pivotX = pivotX.toFloat()
                path.pivotY = pivotY.toFloat()
                path.identify = identify.toInt()
                // The branch is chosen from the raw attribute text, not from path.shape. A shape
                // string matching neither name therefore falls through to the final branch, which
                // reads start and end coordinates.
                if (GraffitiView.Shape.HAND_WRITE.name == penShape) {
                    // point_list must use the format produced by pointList2String, which
                    // string2PointList parses.
                    val point_list = recordEle.attribute("point_list").value
                    path.pointList = string2PointList(point_list)
                } else if (GraffitiView.Shape.SYMBOL.name == penShape) {
                    // Symbol entries carry only an end point and the symbol string; no start point
                    // is read.
                    val end_x = recordEle.attribute("end_x").value
                    val end_y = recordEle.attribute("end_y").value
                    val symbol = recordEle.attribute("symbol").value
                    path.endX = end_x.toFloat()
                    path.endY = end_y.toFloat()
                    path.symbol = symbol
                } else {
                    // This branch matches what the writers emit for LINE, ARROW, HOLLOW_CIRCLE and
                    // HOLLOW_RECT, which all need both a start and an end point.
                    val start_x = recordEle.attribute("start_x").value
                    val start_y = recordEle.attribute("start_y").value
                    val end_x = recordEle.attribute("end_x").value
                    val end_y = recordEle.attribute("end_y").value
                    path.startX = start_x.toFloat()
                    path.startY = start_y.toFloat()
                    path.endX = end_x.toFloat()
                    path.endY = end_y.toFloat()
                }
                list.add(path)
            }
        }
        return list
    }

    /**
     * Inverse of xml2List: one Path element per item, in list order. Anything that is not a
     * GraffitiText is cast to GraffitiPath, so any other Undoable type throws ClassCastException.
     */
    fun list2Xml(list: List<Undoable>): String {
        val doc = DocumentHelper.createDocument()
        // xml2List does not check this root name; it only iterates the root's Path children.
        val rootElement = doc.addElement("ViewList") // 根节点
        for (item in list) {
            val pathElement = rootElement.addElement("Path")
            if (item is GraffitiText) {
                //字符对象
                pathElement.addAttribute("pen_type", GraffitiView.Pen.TEXT.name)
                pathElement.addAttribute("size", item.size.toString())
                // color!! throws if the item has no color. intColor2String writes only the RGB
                // part, so alpha is lost.
                pathElement.addAttribute("color", intColor2String(item.color!!.getColor()))
                pathElement.addAttribute("rotate_degree", item.rotateDegree.toString())
                pathElement.addAttribute("pivot_x", item.pivotX.toString())
                pathElement.addAttribute("pivot_y", item.pivotY.toString())
                // currentRotate is written in full, but readers truncate it to an int, so the
                // fraction does not survive a round trip.
                pathElement.addAttribute("text_rotate", item.currentRotate.toString())
                pathElement.addAttribute("text_x", item.posX.toString())
                pathElement.addAttribute("text_y", item.posY.toString())
                pathElement.addAttribute("text", item.text)
                pathElement.addAttribute("identify", item.identify.toString())
            } else {
                val graffitiPath = item as GraffitiPath
                // pen and shape are stored by enum constant name, which string2PenType and
                // string2PenShape map back exactly.
                pathElement.addAttribute("pen_type", graffitiPath.pen?.name)
                pathElement.addAttribute("pen_shape", graffitiPath.shape?.name)
                pathElement.addAttribute("pen_width", graffitiPath.penWidth.toString())
                pathElement.addAttribute("color", intColor2String(graffitiPath.color!!.getColor()))
                pathElement.addAttribute("rotate_degree", graffitiPath.rotateDegree.toString())
                pathElement.addAttribute("pivot_x", graffitiPath.pivotX.toString())
                pathElement.addAttribute("pivot_y", graffitiPath.pivotY.toString())
                pathElement.addAttribute("identify", graffitiPath.identify.toString())
                // A null shape skips the shape-specific attributes and moves to the next item. The
                // Path element already added stays in the output with only the common attributes.
                when (graffitiPath.shape ?: continue) {

                    GraffitiView.Shape.SYMBOL -> {
                        pathElement.addAttribute("symbol", graffitiPath.symbol)
                        pathElement.addAttribute("end_x", graffitiPath.endX.toString())
                        pathElement.addAttribute("end_y", graffitiPath.endY.toString())
                    }
                    GraffitiView.Shape.HAND_WRITE -> {
                        // Written as a run of "{x,y}_" groups, which string2PointList reads back.
                        pathElement.addAttribute("point_list", pointList2String(graffitiPath.pointList))
                    }
                    // These four shapes share two-point geometry, which matches the last branch of
                    // both readers.
                    GraffitiView.Shape.LINE, GraffitiView.Shape.ARROW, GraffitiView.Shape.HOLLOW_CIRCLE, GraffitiView.Shape.HOLLOW_RECT -> {

                        pathElement.addAttribute("start_x", graffitiPath.startX.toString())
                        pathElement.addAttribute("start_y", graffitiPath.startY.toString())
                        pathElement.addAttribute("end_x", graffitiPath.endX.toString())
                        pathElement.addAttribute("end_y", graffitiPath.endY.toString())
                    }
                }
            }
        }
        // Serializes the whole document, including the XML declaration that parseText accepts on
        // the way back.
        return doc.asXML()
    }

    //将待撤销对象转换为字符串
    //这个字符串还可以反序列化为待撤销对象（线条或者字符）
    fun undoPath2String(item: Undoable): String {
        // The element is created on a throwaway document, so the result holds just this one Path
        // element, which string2UndoPath parses as its root.
        val pathElement = DocumentHelper.createDocument().addElement("Path")

        // Uses the same attribute set as list2Xml. A change to either writer must be mirrored in
        // the other writer and in both readers.
        if (item is GraffitiText) {
            //字符对象
            pathElement.addAttribute("pen_type", GraffitiView.Pen.TEXT.name)
            pathElement.addAttribute("size", item.size.toString())
            pathElement.addAttribute("color", intColor2String(item.color!!.getColor()))
            pathElement.addAttribute("rotate_degree", item.rotateDegree.toString())
            pathElement.addAttribute("pivot_x", item.pivotX.toString())
            pathElement.addAttribute("pivot_y", item.pivotY.toString())
            pathElement.addAttribute("text_rotate", item.currentRotate.toString())
            pathElement.addAttribute("text_x", item.posX.toString())
            pathElement.addAttribute("text_y", item.posY.toString())
            pathElement.addAttribute("text", item.text)
            pathElement.addAttribute("identify", item.identify.toString())
        } else {
            val undoPath = item as GraffitiPath
            pathElement.addAttribute("pen_type", undoPath.pen?.name)
            pathElement.addAttribute("pen_shape", undoPath.shape?.name)
            pathElement.addAttribute("pen_width", undoPath.penWidth.toString())
            pathElement.addAttribute("color", intColor2String(undoPath.color!!.getColor()))
            pathElement.addAttribute("rotate_degree", undoPath.rotateDegree.toString())
            pathElement.addAttribute("pivot_x", undoPath.pivotX.toString())
            pathElement.addAttribute("pivot_y", undoPath.pivotY.toString())
            pathElement.addAttribute("identify", undoPath.identify.toString())
            // With a null shape, the method returns early with only the common attributes.
            when (undoPath.shape ?: return pathElement.asXML()) {
                GraffitiView.Shape.HAND_WRITE -> {
                    pathElement.addAttribute("point_list", pointList2String(undoPath.pointList))
                }
                GraffitiView.Shape.ARROW, GraffitiView.Shape.LINE, GraffitiView.Shape.HOLLOW_CIRCLE, GraffitiView.Shape.HOLLOW_RECT -> {
                    pathElement.addAttribute("start_x", undoPath.startX.toString())
                    pathElement.addAttribute("start_y", undoPath.startY.toString())
                    pathElement.addAttribute("end_x", undoPath.endX.toString())
                    pathElement.addAttribute("end_y", undoPath.endY.toString())
                }
                GraffitiView.Shape.SYMBOL -> {
                    pathElement.addAttribute("symbol", undoPath.symbol)
                    pathElement.addAttribute("end_x", undoPath.endX.toString())
                    pathElement.addAttribute("end_y", undoPath.endY.toString())
                }

            }
        }
        // Element.asXML gives only this element's markup, without a document declaration.
        return pathElement.asXML()
    }

    //撤销路径反序列化 xml字符串转为 待撤销对象
    fun string2UndoPath(string: String): Undoable {
        // The parsed root is expected to be the single Path element written by undoPath2String.
        // Malformed text throws DocumentException here, although this function declares no @Throws
        // for Java callers.
        val doc: Document = DocumentHelper.parseText(string)
        val rootElement = doc.rootElement
        // As in xml2List, any attribute missing from the element throws a NullPointerException
        // when its value is read.
        val penType = rootElement.attribute("pen_type").value
        val pen = string2PenType(penType)
        if(pen == GraffitiView.Pen.TEXT){
            //是字符
            val size = rootElement.attribute("size").value
            val color = rootElement.attribute("color").value
            val rotateDegree = rootElement.attribute("rotate_degree").value
            val pivotX = rootElement.attribute("pivot_x").value
            val pivotY = rootElement.attribute("pivot_y").value
            val textRotate = rootElement.attribute("text_rotate").value
            val textX = rootElement.attribute("text_x").value
            val textY = rootElement.attribute("text_y").value
            val text = rootElement.attribute("text").value
            val identify = rootElement.attribute("identify").value
            // Same constructor argument order and same truncation of text_rotate as in xml2List,
            // so both readers give equal objects for equal input.
            val graffitiText = GraffitiText(
                text, size.toFloat(),
                GraffitiColor(Color.parseColor(color)),
                textRotate.toFloat().toInt(),
                rotateDegree.toInt(),textX.toFloat(),textY.toFloat(),
                pivotX.toFloat(),
                pivotY.toFloat()
            )
            graffitiText.identify = identify.toInt()
            return graffitiText

        }else{
            val path = GraffitiPath()

            // The order of reads does not matter, but all of these attributes must be present for
            // a path.
            val identify = rootElement.attribute("identify").value
            val penType = rootElement.attribute("pen_type").value
            val penShape = rootElement.attribute("pen_shape").value
            val penWidth = rootElement.attribute("pen_width").value
            val color = rootElement.attribute("color").value
            val rotateDegree = rootElement.attribute("rotate_degree").value

            val pivotX = rootElement.attribute("pivot_x").value
            val pivotY = rootElement.attribute("pivot_y").value

            path.shape = string2PenShape(penShape)
            path.pen = string2PenType(penType)
            path.color = GraffitiColor(Color.parseColor(color))
            path.penWidth = penWidth.toFloat()
            path.rotateDegree = rotateDegree.toInt()
            path.pivotX = pivotX.toFloat()
            path.pivotY = pivotY.toFloat()

            path.identify = identify.toInt()
            // As in xml2List, the branch is chosen from the raw pen_shape text rather than from
            // the parsed enum.
            if (GraffitiView.Shape.HAND_WRITE.name == penShape) {
                //手写笔迹，需要额外获取点坐标列表
                val point_list = rootElement.attribute("point_list").value
                path.pointList = string2PointList(point_list)
            } else if (GraffitiView.Shape.SYMBOL.name == penShape) {
                //贴纸处理
                val end_x = rootElement.attribute("end_x").value
                val end_y = rootElement.attribute("end_y").value
                val symbol = rootElement.attribute("symbol").value

                path.endX = end_x.toFloat()
                path.endY = end_y.toFloat()
                path.symbol = symbol

            } else {
                //线，箭头，空心圆，空心矩形
                val start_x = rootElement.attribute("start_x").value
                val start_y = rootElement.attribute("start_y").value
                val end_x = rootElement.attribute("end_x").value
                val end_y = rootElement.attribute("end_y").value

                path.startX = start_x.toFloat()
                path.startY = start_y.toFloat()
                path.endX = end_x.toFloat()
                path.endY = end_y.toFloat()
            }
        return path
        }

    }

    fun intColor2String(color: Int): String {
        // The alpha byte is set to ff first, so Integer.toHexString always gives eight hex digits,
        // and dropping the first two removes it: 0x05FF0000 becomes "ffff0000", then "#ff0000".
        val stringColor = Integer.toHexString(color or 0xFF000000.toInt())
        // Color.parseColor reads a six-digit value back as fully opaque, so alpha is not kept on a
        // round trip.
        return "#" + stringColor.substring(2, stringColor.length)
    }

    //将顶点坐标转为字符串
    fun pointList2String(list: List<FloatArray>): String {
        // An empty list returns "", which string2PointList turns back into an empty list.
        var pointStr: String = ""
        for (xy in list) {
            // Only the first two entries of each array are written. For example, [1.5, 2.0]
            // becomes "{1.5,2.0}", with the floats printed in Kotlin's default format.
            val point = "{" + xy[0] + "," + xy[1] + "}"
            // Every point, including the last, is followed by "_". Two points give
            // "{1.5,2.0}_{3.0,4.25}_".
            pointStr += point + "_"
        }
        return pointStr
    }

    //将字符串格式的坐标转化为float数组
    fun string2PointList(string: String): List<FloatArray> {
        val list: MutableList<FloatArray> = ArrayList()
        // The trailing "_" leaves an empty last piece, so "{1.5,2.0}_{3.0,4.25}_" splits into two
        // points plus "".
        val split = string.split("_")
        for (point in split) {
            // Empty pieces come from the trailing separator, from doubled separators, or from an
            // empty input string. Skipping them keeps them from failing the parse below.
            if (point == "") {
                continue
            }
            // Splitting "{1.5,2.0}" on the comma gives "{1.5" and "2.0}". The brace is then cut
            // from the front of x and the back of y. A piece without a comma throws
            // IndexOutOfBoundsException on the next line.
            val pointSplit = point.split(",")
            val x = pointSplit[0]
            val y = pointSplit[1]
            // Each point becomes a new two-element array: x first, then y.
            list.add(
                floatArrayOf(
                    x.substring(1, x.length).toFloat(),
                    y.substring(0, y.length - 1).toFloat()
                )
            )
        }
        return list
    }

    //字符串转为 笔类型
    fun string2PenType(string: String): GraffitiView.Pen {
        // The match is exact and case-sensitive. Any name other than the four listed, including ""
        // or "hand", yields HAND.
        return when (string) {
            "ERASER" -> GraffitiView.Pen.ERASER
            "ERASER_NEW" -> GraffitiView.Pen.ERASER_NEW
            "TEXT" -> GraffitiView.Pen.TEXT
            "HAND" -> GraffitiView.Pen.HAND
            else -> GraffitiView.Pen.HAND
        }
    }

    //字符串转为 笔形状
    fun string2PenShape(string: String): GraffitiView.Shape {
        // Matches the enum names the writers emit. Any other text, including "", yields
        // HAND_WRITE.
        return when (string) {
            "SYMBOL" -> GraffitiView.Shape.SYMBOL
            "HAND_WRITE" -> GraffitiView.Shape.HAND_WRITE
            "LINE" -> GraffitiView.Shape.LINE
            "ARROW" -> GraffitiView.Shape.ARROW
            "HOLLOW_RECT" -> GraffitiView.Shape.HOLLOW_RECT
            "HOLLOW_CIRCLE" -> GraffitiView.Shape.HOLLOW_CIRCLE
            else -> GraffitiView.Shape.HAND_WRITE
        }
    }
}
