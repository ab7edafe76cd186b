/*
 * Holds one on-demand video record as a plain, mutable data object with public fields. It is
 * filled either through the all-field constructor or field by field after the no-argument
 * constructor, and toString renders it as text.
 */
package voice.command;

/**
* 点播影片
*
*/
public final class VoiceVodItem {

    /**
     * A boxed Long, so unlike the primitive counters and times it can be null, and toString then
     * prints id=null.
     */
    public   Long id;

    /**
     * 影片ID
     */
    public   String mid;

    /**
     * 应用ID
     */
    public   String appId;



    /**
     * UUID
     */
    public   String uuid;

    /**
     * 影片名称
     */
    public   String name;

    /**
     * 年代
     */
    public   String year;

    /**
     * 首字母
     */
    public   String letter;

    /**
     * 影片描述
     */
    public   String desc;

    /**
     * 影片简介
     */
    public   String content;

    /**
     * 导演
     */
    public   String director;

    /**
     * 演员
     */
    public   String actor;

    /**
     * 图片地址
     */
    public   String img;

    /**
     * 查询名称
     */
    public   String queryName;
    /**
     * 查询演员导演
     */
    public   String queryActorDirector;

    /**
     * 名称字符数量
     */
    public   int nameLen;

    /**
     * 排序
     */
    public   int sort;

    /**
     * 评分
     */
    public   int score;

    /**
     * 热度
     */
    public   int hit;

    /**
     * 当前集数
     */
    public   int videosNum;

    /**
     * 剧总集数
     */
    public   int videosTotal;

    /**
     * 最新集数更新时间
     */
    public   long newestAt;

    /**
     * 最后更新时间
     */
    public   long updatedAt;

    /**
     * 创建时间
     */
    public   long createdAt;

    /**
     * 热度更新时间
     */
    public   long hitUpdatedAt;


    /**
     * Copies each argument into the field of the same name. Nothing is checked or derived, so
     * nameLen is kept as passed and need not equal the length of name.
     */
    public VoiceVodItem(Long id, String mid, String appId, String uuid, String name, String year, String letter, String desc, String content, String director, String actor, String img, String queryName, String queryActorDirector, int nameLen, int sort, int score, int hit, int videosNum, int videosTotal, long newestAt, long updatedAt, long createdAt, long hitUpdatedAt) {
        this.id = id;
        this.mid = mid;
        this.appId = appId;
        this.uuid = uuid;
        this.name = name;
        this.year = year;
        this.letter = letter;
        this.desc = desc;
        this.content = content;
        this.director = director;
        this.actor = actor;
        this.img = img;
        this.queryName = queryName;
        this.queryActorDirector = queryActorDirector;
        this.nameLen = nameLen;
        this.sort = sort;
        this.score = score;
        this.hit = hit;
        this.videosNum = videosNum;
        this.videosTotal = videosTotal;
        this.newestAt = newestAt;
        this.updatedAt = updatedAt;
        this.createdAt = createdAt;
        this.hitUpdatedAt = hitUpdatedAt;
    }

    /**
     * Leaves every object field null and every int and long at 0, for code that sets fields one by
     * one.
     */
    public VoiceVodItem() {
    }


    @Override
    public final String toString() {
        // Wraps each String field in single quotes, so a null field prints as 'null' and can't be
        // told apart from the text null. appId appears under the key appid.
        return "VoiceVodItem{" +
                "id=" + id +
                ", mid='" + mid + '\'' +
                ", appid='" + appId + '\'' +
                ", uuid='" + uuid + '\'' +
                ", name='" + name + '\'' +
                ", year='" + year + '\'' +
                ", letter='" + letter + '\'' +
                ", desc='" + desc + '\'' +
                ", content='" + content + '\'' +
                ", director='" + director + '\'' +
                ", actor='" + actor + '\'' +
                ", img='" + img + '\'' +
                ", queryName='" + queryName + '\'' +
                ", queryActorDirector='" + queryActorDirector + '\'' +
                ", nameLen=" + nameLen +
                ", sort=" + sort +
                ", score=" + score +
                ", hit=" + hit +
                ", videosNum=" + videosNum +
                ", videosTotal=" + videosTotal +
                ", newestAt=" + newestAt +
                ", updatedAt=" + updatedAt +
                ", createdAt=" + createdAt +
                ", hitUpdatedAt=" + hitUpdatedAt +
                '}';
    }
}
