/*
 * Builds a plain text MIME message from the values given through the constructor and setters, and
 * sends it over authenticated SMTP. The class is its own Authenticator: the Session made in send
 * calls getPasswordAuthentication, which hands back the stored user and password. Sender,
 * recipients, subject and body must all be set before send, which reads them directly.
 */
package com.project.emme.iobimbo;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a plain text mail through SMTP. Host, port and SSL are the settings "smtp.host", "smtp.port"
 * and "smtp.ssl".
 */
public class GMailSender extends Authenticator {
    private String user, password, from, subject, body;
    private String[] to;

    public GMailSender() {
    }

    public GMailSender(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTo(String[] to) {
        this.to = to;
    }

    /**
     * The mail Session calls this when the server asks for a login. The fields are read at that
     * moment, so setUser and setPassword still take effect if they are called after construction.
     */
    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, password);
    }

    /**
     * Sends on a worker thread and waits for it, since Android refuses network on the UI thread.
     * Throws what the SMTP server answered when the mail could not be sent.
     */
    public boolean send() throws Exception {
        Properties props = new Properties();
        props.put("mail.smtp.host", StoreApplication.setting("smtp.host", "smtp.gmail.com"));
        props.put("mail.smtp.port", StoreApplication.setting("smtp.port", "465"));
        props.put("mail.smtp.ssl.enable", StoreApplication.setting("smtp.ssl", "true"));
        props.put("mail.smtp.auth", "true");
        // Passing this as the Authenticator ties the session to the user and password fields. The
        // mail.smtp.auth property above makes the transport ask for them.
        final MimeMessage msg = new MimeMessage(Session.getInstance(props, this));
        msg.setFrom(new InternetAddress(from));
        // There is one address per entry of to, in the same order. An entry that is not a valid
        // address throws here, before any thread starts.
        InternetAddress[] addresses = new InternetAddress[to.length];
        for (int i = 0; i < to.length; i++) {
            addresses[i] = new InternetAddress(to[i]);
        }
        msg.setRecipients(Message.RecipientType.TO, addresses);
        msg.setSubject(subject);
        msg.setText(body);
        // The one-element array lets the anonymous thread hand its exception back, because a local
        // captured by it must be effectively final.
        final Exception[] failure = new Exception[1];
        Thread sending = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Transport.send(msg);
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        sending.start();
        // join blocks the caller until sending ends, so the outcome is known when send returns.
        // The caller still waits for the whole network exchange.
        sending.join();
        if (failure[0] != null) {
            throw failure[0];
        }
        // This is reached only on success. Every failure is thrown instead, so the result is never
        // false.
        return true;
    }
}
