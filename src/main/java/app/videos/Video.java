/*
 * Holds one video's id, title, image URL and publish time as strings; equality and hash depend on
 * id alone.
 */
package app.videos;

public class Video {
    public String id;
    public String title;
    public String imageUrl;
    public String publishedAt;

    public Video(String id,String title,String imageUrl,String publishedAt)
    {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.publishedAt = publishedAt;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only id feeds the hash, as in equals, so addVideos treats two videos with the same id as
        // duplicates. Example: a null id hashes to 31 * 1 + 0 = 31.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Video other = (Video) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }
}
