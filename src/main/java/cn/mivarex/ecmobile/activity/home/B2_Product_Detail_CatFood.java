package cn.mivarex.ecmobile.activity.home;

/**
 * The cat-food shelf (home body_tool_cat_foot, logged-in users only): the special-selling product
 * screen.
 */
public class B2_Product_Detail_CatFood extends B2_Product_Detail_SpecialSelling {
}
