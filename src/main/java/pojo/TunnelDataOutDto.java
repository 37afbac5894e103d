/*
 * Holds one lane's five-minute summary, serialized to JSON for the output topic. It carries the
 * per-camera average speeds averaged and rounded to two decimals, the per-camera record counts
 * averaged and rounded up, and the traffic index. It also carries the slot start time as
 * yyyy-MM-dd HH:mm:ss, that slot's hour, and the lane.
 */
package pojo;

public class TunnelDataOutDto {
    private Double avgSpeed;
    private Integer count;
    private Double tpi;
    private String time;
    private Integer hour;
    private Integer line;

    public Integer getLine() {
        return line;
    }

    public void setLine(Integer line) {
        this.line = line;
    }

    public Integer getHour() {
        return hour;
    }

    public void setHour(Integer hour) {
        this.hour = hour;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public Double getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(Double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Double getTpi() {
        return tpi;
    }

    public void setTpi(Double tpi) {
        this.tpi = tpi;
    }
}
