/*
 * One album in BeanKinderPhotosAllList.results; Gson fills the strings and the albumPic list of
 * BeanAccompanyPics by JSON key.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.been;

import java.io.Serializable;
import java.util.ArrayList;

import ykbs.actioners.com.ykbs.app.fun.accompany.bean.BeanAccompanyPics;

public class BeanKinderPhotosList implements Serializable {

    private static final long serialVersionUID = -8546131748993549867L;
    public String albumId;
    public String albumName;
    public String albumContent;
    public String albumDate;
    public String albumImg;
    public ArrayList<BeanAccompanyPics> albumPic;
}
