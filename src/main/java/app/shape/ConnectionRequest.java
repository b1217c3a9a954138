package app.shape;

public class ConnectionRequest {
}
