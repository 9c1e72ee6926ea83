package com.bj.basi.shop.baen.page;

import com.bj.basi.shop.baen.BaseBean;
import com.bj.basi.shop.baen.GoodsDetail;

import java.util.List;

/**
 * 页头部分信息<br>
 * realContent变量是应该目前存放内容的对象, 真实类型如下:<br><code>
 * PageContent1(广告区), <br>
 * PageContent2(会场), <br>
 * PageContent3(圆形导航), <br>
 * PageContent4(品牌), <br>
 * PageContent5(三拼), <br>
 * PageContent6(分类), <br>
 * PageContent7(文图), <br>
 * PageContent8(双拼), <br>
 * PageContent9(双拼), <br>
 * PageContent10(商品组), <br>
 * PageContent11(广告图片), <br>
 * PageContent13(首屏广告), <br>
 * PageContent14(九宫格), <br>
 * PageContent15(黑板报), <br>
 * PageContent16(双圆形导航), <br>
 * PageContent17(三无缝滚), <br></code>
 * 均为BasePageContent类的子类
 */
public class Page extends BaseBean {
    // 模块id
    private int moduleId;

    // 对应的模块id所含有的具体内容,此变量为json形式
    private String content;

    // 模块id所对应的具体实体类对象
    private Object realContent;

    // 商品规格列表
    private List<GoodsDetail> specifications;

    /**
     * Raw JSON for this module, parsed again per moduleId, so its keys must match the target
     * class's property names.
     */
    public String getContent() {
        return content;
    }

    public int getModuleId() {
        return moduleId;
    }

    /**
     * Built from content by PageInfoLoader; callers cast it by moduleId. Ids with no case there
     * keep whatever was parsed.
     */
    public Object getRealContent() {
        return realContent;
    }

    public List<GoodsDetail> getSpecifications() {
        return specifications;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setRealContent(Object realContent) {
        this.realContent = realContent;
    }

    public void setSpecifications(List<GoodsDetail> specifications) {
        this.specifications = specifications;
    }
}
