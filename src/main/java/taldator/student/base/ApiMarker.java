package taldator.student.base;

public interface ApiMarker {

}
