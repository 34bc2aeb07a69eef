/*
 * Receives GetJsonData's parsed article comment list and comment posting status.
 */
package cn.mivarex.ecmobile.utils;

import java.util.List;
import java.util.Map;

public interface GetArticleJsonDataInterface {
	void getArticleCommentListData(List<Map<String,Object>> list);
	void getArticleCommentData(String status);
}
