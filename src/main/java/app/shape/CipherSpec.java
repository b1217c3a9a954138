package app.shape;

public class CipherSpec
{
}
