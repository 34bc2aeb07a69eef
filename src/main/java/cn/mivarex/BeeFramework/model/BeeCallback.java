/*
 * AjaxCallback with nothing added; HomeModel subclasses it inline to override callback.
 */
package cn.mivarex.BeeFramework.model;

import com.external.androidquery.callback.AjaxCallback;

public class BeeCallback<T> extends AjaxCallback<T> {
}
