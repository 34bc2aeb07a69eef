/*
 * Receives GetJsonData's parsed post list and the status of publishing a post.
 */
package cn.mivarex.ecmobile.utils;

import java.util.List;
import java.util.Map;

public interface GetNewIrrigationJsonDataInterface {
	void getNewIrrigationListData(List<Map<String,Object>> list);
	void getNewIrrigationPublishPost(String status);
}
