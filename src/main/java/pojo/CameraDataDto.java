/*
 * Plain bean for one camera record. The tests expect a record with a blank camera, a null speed or
 * a null line to be left out of the lane averages.
 */
package pojo;

/**
 * One camera record read from Kafka; time is formatted by DateUtil.FORMATTER.
 */
public class CameraDataDto {
    /**
     * Camera code.
     */
    private String camera;
    /**
     * Lane number.
     */
    private Integer line;
    /**
     * Boxed, so a record may carry no speed at all.
     */
    private Double speed;
    private String time;

    public String getCamera() {
        return camera;
    }

    public void setCamera(String camera) {
        this.camera = camera;
    }

    public Integer getLine() {
        return line;
    }

    public void setLine(Integer line) {
        this.line = line;
    }

    public Double getSpeed() {
        return speed;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
