/*
 * Holds three public lists, of SIMPLEGOODS, CATEGORYGOODS and PLAYER items, each created empty
 * with the model; the class makes no requests of its own.
 */
package cn.mivarex.ecmobile.model;

import cn.mivarex.BeeFramework.model.BaseModel;
import cn.mivarex.ecmobile.protocol.CATEGORYGOODS;
import cn.mivarex.ecmobile.protocol.PLAYER;
import cn.mivarex.ecmobile.protocol.SIMPLEGOODS;

import java.util.ArrayList;

public class LimitShoppingModel extends BaseModel {
	
	public ArrayList<SIMPLEGOODS> simplegoodsList = new ArrayList<SIMPLEGOODS>();
	public ArrayList<CATEGORYGOODS> categorygoodsList = new ArrayList<CATEGORYGOODS>();
	public ArrayList<PLAYER> playersList = new ArrayList<PLAYER>();
}
